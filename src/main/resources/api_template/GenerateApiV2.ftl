<#-- 参数名称: paramType 为 2 时转为下划线式, 与 JSON 示例一致 -->
<#function paramName name>
<#if (paramType!1) == 2>
<#return name?replace("([A-Z])", "_$1", "r")?lower_case>
</#if>
<#return name>
</#function>
<#-- 参数行: 父参数的名称单元格跨越自身及所有子参数的行, 子参数位于父参数右侧一列 -->
<#macro paramRows paramList depth totalLevel>
<#list paramList as param>
<tr><#if (param.children![])?has_content><td rowspan="${(param.childParamSize!0) + 1}">${paramName(param.name!)?html}</td><td colspan="${totalLevel - depth}"></td><#else><td colspan="${totalLevel - depth + 1}">${paramName(param.name!)?html}</td></#if><td>${(param.type!)?html}</td><td><#if (param.requiredFlag!0) == 1>是<#else>否</#if></td><td>${(param.length!)?html}</td><td>${(param.description!)?html}</td></tr>
<#if (param.children![])?has_content>
<@paramRows param.children depth + 1 totalLevel/>
</#if>
</#list>
</#macro>
<#macro paramTable paramModel>
<#if (paramModel.paramList![])?has_content>
<#local totalLevel = paramModel.paramTotalLevel!1>
<table>
<tr><th colspan="${totalLevel}">参数名</th><th>类型</th><th>必填</th><th>长度</th><th>描述</th></tr>
<@paramRows paramModel.paramList 1 totalLevel/>
</table>
<#else>
无
</#if>
</#macro>
# 接口文档

<#list apiOutModelList![] as apiOutModel>
## ${apiOutModel?counter}. ${apiOutModel.apiParentDesc!}

<#list apiOutModel.apiBaseList![] as api>
### ${apiOutModel?counter}.${api?counter} ${api.apiDesc!}

- 接口描述：${api.apiDesc!}
- 作者：${(api.apiAuthor!)?trim}
- 请求路径：${api.path!}
- 请求方式：${api.requestType!}
<#if (api.openApiMethodPath)??>
- 开放接口方法：${api.openApiMethodPath}
</#if>

**请求参数**

<@paramTable api.requestParamModel!{}/>

<#if (generateJsonDemo!1) == 1>
<#list (api.requestParamModel.jsonDemoList)![] as jsonDemo>
**请求示例**

```json
${jsonDemo}
```

</#list>
</#if>
**返回参数**

<@paramTable api.returnParamModel!{}/>

<#if (generateJsonDemo!1) == 1 && (api.returnParamModel.jsonDemoStr)?has_content>
**返回示例**

```json
${api.returnParamModel.jsonDemoStr}
```

</#if>
</#list>
</#list>
