/*
 * Annotates each API's request and return parameter trees with derived counts: for each parameter
 * that has children, how many descendants it has, and for each whole tree, its deepest nesting
 * level. doProcessApiOutModel walks the API list and, per tree, runs the descendant count first,
 * then the depth search, storing the depth on the request or return model. The recursive helpers
 * share AtomicInteger counters passed down through the calls instead of returning values.
 */
package com.torriro.api.generate.core.util.biz;

import com.torriro.api.generate.core.model.ApiOutBaseModel;
import com.torriro.api.generate.core.model.ApiOutModel;
import com.torriro.api.generate.core.model.ApiRequestParamModel;
import com.torriro.api.generate.core.model.ApiReturnParamModel;
import com.torriro.api.generate.core.model.ParamModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;

public class ApiParamUtil {

    private static final int ZERO = 0;
    private static final int ONE = 1;

    public static void doProcessApiOutModel(ApiOutModel apiOutModel) {
        List<ApiOutBaseModel> apiBaseList = apiOutModel.getApiBaseList();
        if (CollectionUtils.isEmpty(apiBaseList)) {
            return;
        }
        for (ApiOutBaseModel baseModel : apiBaseList) {
            // Fresh counters per API, so one API's depth never carries into the next; depth starts
            // at one for the top-level list.
            AtomicInteger reqMaxLevel = new AtomicInteger(ZERO);
            AtomicInteger reqCurrentLevel = new AtomicInteger(ONE);
            AtomicInteger resMaxLevel = new AtomicInteger(ZERO);
            AtomicInteger resCurrentLevel = new AtomicInteger(ONE);
            ApiRequestParamModel requestParamModel = baseModel.getRequestParamModel();
            ApiReturnParamModel returnParamModel = baseModel.getReturnParamModel();
            // A null request or return model gets no level, but an empty or null parameter list
            // still yields one, because doMaxParamLevel records the level before its empty check.
            if (null != requestParamModel) {
                doChildParamTotalSize(requestParamModel.getParamList());
                doMaxParamLevel(reqMaxLevel, reqCurrentLevel, requestParamModel.getParamList());
                requestParamModel.setParamTotalLevel(reqMaxLevel.intValue());
            }
            if (null != returnParamModel) {
                doChildParamTotalSize(returnParamModel.getParamList());
                doMaxParamLevel(resMaxLevel, resCurrentLevel, returnParamModel.getParamList());
                returnParamModel.setParamTotalLevel(resMaxLevel.intValue());
            }

        }
    }


    /**
     * 递归获取所有子参数的个数
     *
     * @param paramModelList
     */
    private static void doChildParamTotalSize(List<ParamModel> paramModelList) {
        if (CollectionUtils.isEmpty(paramModelList)) {
            return;
        }
        for (ParamModel model : paramModelList) {
            // Starts at one for the parameter itself; doChildParamSize then adds one per
            // descendant at any depth.
            AtomicInteger childSizeParam = new AtomicInteger(ZERO);
            //自己加一个
            childSizeParam.incrementAndGet();
            if (CollectionUtils.isNotEmpty(model.getChildren())) {
                doChildParamSize(childSizeParam, model.getChildren());
                // Removes the self count, e.g. two children, one holding three more, gives 6 - 1 =
                // 5; a parameter with no children is never updated here.
                model.setChildParamSize(childSizeParam.intValue() - ONE);
                // Repeats for the children, so every nested parent also gets its own size.
                doChildParamTotalSize(model.getChildren());
            }
        }
    }

    private static void doChildParamSize(AtomicInteger childSizeParam, List<ParamModel> paramModelList) {
        if (CollectionUtils.isEmpty(paramModelList)) {
            return;
        }
        for (ParamModel model : paramModelList) {
            childSizeParam.incrementAndGet();
            if (CollectionUtils.isNotEmpty(model.getChildren())) {
                doChildParamSize(childSizeParam, model.getChildren());
            }
        }
    }

    /**
     * 递归计算参数的最大层级
     */
    private static void doMaxParamLevel(AtomicInteger maxLevel, AtomicInteger currentLevel, List<ParamModel> paramModelList) {
        int savedLevel = currentLevel.intValue();
        // Records the level of the list now visited, so a flat list yields 1 and a chain A, B, C
        // yields 3.
        if (currentLevel.intValue() > maxLevel.intValue()) {
            maxLevel.set(currentLevel.intValue());
        }
        if (CollectionUtils.isEmpty(paramModelList)) {
            return;
        }
        for (ParamModel model : paramModelList) {
            if (CollectionUtils.isNotEmpty(model.getChildren())) {
                //如果有子节点自己加一
                currentLevel.incrementAndGet();
                doMaxParamLevel(maxLevel, currentLevel, model.getChildren());
            }
            // Restores the parent's level before the next sibling; without it, the level left
            // behind by a deeper subtree would carry over and inflate later siblings.
            currentLevel.set(savedLevel);
        }

    }

}
