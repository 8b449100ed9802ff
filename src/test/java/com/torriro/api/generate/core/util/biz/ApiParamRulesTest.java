/*
 * Unit tests for three rules. The first covers descendant counts and depth levels computed by
 * ApiParamUtil.doProcessApiOutModel. The second covers how ReadMethodNoteUtil and
 * ReadClassNoteUtil pair fixture comments with methods and fields. The third covers the length and
 * required flags built by ApiSupportUtil.getClassFieldModel.
 */
package com.torriro.api.generate.core.util.biz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torriro.api.generate.core.model.ApiDescModel;
import com.torriro.api.generate.core.model.ApiOutBaseModel;
import com.torriro.api.generate.core.model.ApiOutModel;
import com.torriro.api.generate.core.model.ApiRequestParamModel;
import com.torriro.api.generate.core.model.ApiReturnParamModel;
import com.torriro.api.generate.core.model.ParamModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The rules the document rests on: parameter levels, comment pairing, length and required flags.
 */
class ApiParamRulesTest {

    /**
     * Maps the fixture package to its source root; the relative path resolves against the working
     * directory, so the tests expect to run from the project root.
     */
    private static final Map<String, String> SRC_MAPPING = Collections.singletonMap("com.torriro.api.generate.fixture", "src/test/java");

    @Test
    void levelsAndDescendantCountsCoverEveryDepth() {
        // a(b(c), d), e(f): the deep subtree under a must not raise the level seen at e
        ParamModel c = param("c");
        ParamModel b = param("b", c);
        ParamModel a = param("a", b, param("d"));
        ParamModel e = param("e", param("f"));
        ApiRequestParamModel request = new ApiRequestParamModel(Arrays.asList(a, e), null);
        ApiReturnParamModel response = new ApiReturnParamModel();
        ApiOutBaseModel baseModel = new ApiOutBaseModel();
        baseModel.setRequestParamModel(request);
        baseModel.setReturnParamModel(response);
        ApiOutModel outModel = new ApiOutModel();
        outModel.setApiBaseList(Collections.singletonList(baseModel));

        // Processing fills the counts into the same objects, which the assertions then read back.
        ApiParamUtil.doProcessApiOutModel(outModel);

        // a has b, c and d below it, so 3; b has only c, so 1; e has only f, so 1.
        assertEquals(3, a.getChildParamSize());
        assertEquals(1, b.getChildParamSize());
        assertEquals(1, e.getChildParamSize());
        // A leaf keeps null rather than 0.
        assertNull(c.getChildParamSize());
        // The deepest chain is a, b, c, so the request reports 3 levels; the empty response still
        // reports 1.
        assertEquals(3, request.getParamTotalLevel());
        assertEquals(1, response.getParamTotalLevel());
    }

    @Test
    void commentsPairWithTheirOwnMethodOrFieldWhenOneHasNone() {
        // Method descriptions are keyed by method name, and the controller's own description is
        // stored under "controller_name_key.".
        Map<String, ApiDescModel> methods = ReadMethodNoteUtil.readMethodNoteMap(SRC_MAPPING, "com.torriro.api.generate.fixture.pkg.OrderController");
        assertEquals("订单管理接口", methods.get("controller_name_key.").getDescription());
        // list must have no entry, while its neighbours remove and count keep their own
        // descriptions.
        assertFalse(methods.containsKey("list"));
        assertEquals("删除订单", methods.get("remove").getDescription());
        assertEquals("订单数量", methods.get("count").getDescription());

        Map<String, String> fields = ReadClassNoteUtil.readClassNoteMap(SRC_MAPPING, "com.torriro.api.generate.fixture.dto.OrderDto");
        // channel must get no entry, and the fields around it keep their own comments.
        assertFalse(fields.containsKey("channel"));
        assertEquals("收货地址", fields.get("address"));
        assertEquals("订单明细", fields.get("items"));
        assertEquals("租户编号", fields.get("tenantId"));
    }

    @Test
    void lengthAndRequiredFlagsFollowTheValidationAnnotations() {
        // toMap throws IllegalStateException if two parameters share a name.
        Map<String, ParamModel> params = ApiSupportUtil.getClassFieldModel(SRC_MAPPING, "com.torriro.api.generate.fixture.dto.OrderDto")
                .getParamList().stream().collect(Collectors.toMap(ParamModel::getName, Function.identity()));
        // A length is a "min-max" range or a single number, and it is "" when the field has no
        // length rule.
        assertEquals("1-99", params.get("buyCount").getLength());
        assertEquals("1000", params.get("amount").getLength());
        assertEquals("0-200", params.get("remark").getLength());
        assertEquals("6-32", params.get("orderNo").getLength());
        assertEquals("", params.get("channel").getLength());

        // The required flag is 1 for required fields and 0 otherwise.
        assertEquals(1, params.get("tenantId").getRequiredFlag());
        assertEquals(1, params.get("orderNo").getRequiredFlag());
        assertEquals(1, params.get("items").getRequiredFlag());
        assertEquals(0, params.get("amount").getRequiredFlag());
    }

    /**
     * No children gives null rather than an empty list, matching how leaves are modelled.
     */
    private static ParamModel param(String name, ParamModel... children) {
        ParamModel model = new ParamModel();
        model.setName(name);
        model.setChildren(children.length == 0 ? null : Arrays.asList(children));
        return model;
    }
}
