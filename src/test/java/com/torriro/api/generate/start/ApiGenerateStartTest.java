/*
 * End-to-end tests that write an XML config into a per-test temporary directory and run
 * ApiGenerateStart.run with it, or through standard input. Each run's combined console output is
 * captured, and the single Markdown document written under doc/ is read back. generate chains
 * config, capture and document; section cuts one endpoint's part out of that document. document()
 * asserts that exactly one file exists, so tests that generate twice delete the first output
 * before the second run.
 */
package com.torriro.api.generate.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Runs the generator as a caller does, on the fixture classes under src/test/java, and reads the
 * document and the console.
 */
class ApiGenerateStartTest {

    private static final String FIXTURE = "com.torriro.api.generate.fixture";
    /**
     * Maps the fixture package to its source root so that comments can be read from the source
     * files.
     */
    private static final String SRC = "<srcPathMapping key=\"" + FIXTURE + "\" value=\"src/test/java\"/>";
    /**
     * Mode "1" documents every class under the fixture pkg package.
     */
    private static final String PACKAGE_MODE = "<generateType value=\"1\"/><apiPackage value=\"" + FIXTURE + ".pkg\"/>";
    /**
     * Mode "2" documents only the class named here.
     */
    private static final String SHOP_CLASS_MODE = "<generateType value=\"2\"/><apiClassPackages value=\"" + FIXTURE + ".pkg.sub.ShopController\"/>";

    @TempDir
    Path dir;

    /**
     * Written by capture and holds only the most recent run's output.
     */
    private String console;

    @Test
    void packageModeDocumentsEveryClassOfThePackageInOneFile() throws IOException {
        String doc = generate(PACKAGE_MODE);
        assertTrue(doc.contains(". 订单管理接口\n") && doc.contains(". 店铺接口\n"), doc);
        assertTrue(doc.contains("请求路径：/order/page\n") && doc.contains("请求路径：/shop/rename\n"));
        // Six endpoints in total across the classes of the package.
        assertTrue(console.contains("生成接口总数：6"), console);
        // (?s) lets .* cross line breaks; the file name must be Api-generate- followed by ten
        // digits and .md, with "/" as the path separator.
        assertTrue(console.matches("(?s).*文件地址：.*/Api-generate-\\d{10}\\.md.*"), console);
    }

    @Test
    void classModeDocumentsOnlyTheListedClasses() throws IOException {
        String doc = generate(SHOP_CLASS_MODE);
        assertTrue(doc.contains("请求路径：/shop/rename\n"), doc);
        assertFalse(doc.contains("/order"));
    }

    @Test
    void runWithoutPathReadsItFromStandardInput() throws IOException {
        Path config = config(base() + SHOP_CLASS_MODE);
        InputStream in = System.in;
        // The config path followed by a newline, fed in as one line of input.
        System.setIn(new ByteArrayInputStream((config + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            capture(ApiGenerateStart::run);
        } finally {
            // Restored in finally so that later tests read the real standard input.
            System.setIn(in);
        }
        assertTrue(console.contains("请输入接口生成工具配置文件位置"), console);
        assertTrue(document().contains("请求路径：/shop/rename\n"));
    }

    @Test
    void descriptionsAndAuthorsComeFromSourceComments() throws IOException {
        String doc = generate(PACKAGE_MODE);
        // The heading number depends on the order of classes, so either 1 or 2 is accepted.
        assertTrue(doc.contains("## 1. 订单管理接口\n") || doc.contains("## 2. 订单管理接口\n"), doc);
        String get = section(doc, "/order/get/{id}");
        assertTrue(get.contains("接口描述：查询订单\n- 作者：zhangsan\n") && get.contains("请求方式：GET\n"), get);
        String remove = section(doc, "/order/remove");
        assertTrue(remove.contains("接口描述：删除订单\n- 作者：wangwu\n") && remove.contains("请求方式：DELETE\n"), remove);
        assertTrue(section(doc, "/shop/rename").contains("接口描述：修改店铺名称\n- 作者：zhaoliu\n- 请求路径：/shop/rename\n- 请求方式：PUT\n"));
    }

    @Test
    void requestParametersAreReadFromAnnotationsAndFlattenedDtos() throws IOException {
        String get = section(generate(PACKAGE_MODE), "/order/get/{id}");
        assertTrue(get.contains("<td colspan=\"1\">id</td><td>Long</td><td>是</td>"), get);
        assertTrue(get.contains("<td colspan=\"1\">lang</td><td>String</td><td>否</td>"));

        String page = section(document(), "/order/page");
        // The request tree is two levels deep, so a top-level leaf's name cell spans 2 columns.
        assertTrue(page.contains("<td colspan=\"2\">orderNo</td><td>String</td><td>是</td><td>6-32</td><td>订单号</td>"), page);
        assertTrue(page.contains("<td colspan=\"2\">tenantId</td><td>String</td><td>是</td><td></td><td>租户编号</td>"));
        // A parent row spans itself plus its one descendant (rowspan 2), and its blank cell and
        // its child each span 1 column.
        assertTrue(page.contains("<tr><td rowspan=\"2\">address</td><td colspan=\"1\"></td><td>AddressDto</td><td>否</td><td></td><td>收货地址</td></tr>\n"
                + "<tr><td colspan=\"1\">cityName</td><td>String</td><td>否</td><td></td><td>城市</td></tr>"));
        assertTrue(page.contains("<tr><td rowspan=\"2\">items</td><td colspan=\"1\"></td><td>List</td><td>是</td><td></td><td>订单明细</td></tr>\n"
                + "<tr><td colspan=\"1\">goodsName</td>"));
        // Both names appear in SetConstant's default exclusions, for fields and for parameters.
        assertFalse(page.contains("serialVersionUID") || page.contains("BindingResult"));
        // Principal is not excluded by default, so it is listed with "-" as its name.
        assertTrue(page.contains("<td colspan=\"2\">-</td><td>Principal</td>"));
        // The JSON demo lies between the two bold headings; each level of nesting adds one tab.
        String demo = page.substring(page.indexOf("**请求示例**"), page.indexOf("**返回参数**"));
        assertTrue(demo.contains("\"address\":{\n\t\t\"cityName\":\"\"\n\t}") && demo.contains("\"items\":[\n\t\t{\n\t\t\t\"goodsName\":\"\""), demo);

        // Removes the first document so that document() finds exactly one file after the second
        // run.
        Files.delete(dir.resolve("doc").toFile().listFiles()[0].toPath());
        // apiExcludeParams adds Principal to the excluded parameter types.
        page = section(generate(PACKAGE_MODE + "<apiExcludeParams value=\"java.security.Principal\"/>"), "/order/page");
        assertFalse(page.contains("Principal"), page);
        assertTrue(page.contains("orderNo"));
    }

    @Test
    void modelsReferringToThemselvesOrEachOtherAreExpandedOnce() throws IOException {
        String tree = generate("<generateType value=\"2\"/><apiClassPackages value=\"" + FIXTURE + ".TreeController\"/>");
        String rows = "<tr><td colspan=\"2\">parent</td><td>NodeDto</td><td>否</td><td></td><td></td></tr>\n"
                + "<tr><td rowspan=\"2\">leaf</td><td colspan=\"1\"></td><td>LeafDto</td><td>否</td><td></td><td></td></tr>\n"
                + "<tr><td colspan=\"1\">node</td><td>NodeDto</td><td>否</td><td></td><td></td></tr>\n</table>";
        // rows contains no regex metacharacters, so split matches it literally; the piece count
        // minus one gives 2 occurrences, each ending its table, with the two models expanded only
        // once.
        assertEquals(2, tree.split(rows, -1).length - 1, tree);
    }

    @Test
    void sourceFilesAreClosedOnceRead() throws IOException {
        Path config = config(base() + PACKAGE_MODE);
        capture(() -> ApiGenerateStart.run(config.toString()));
        // The cast needs a Unix-like JVM; elsewhere it throws ClassCastException.
        UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Measured after a first run, so that one-time loading does not count against the second
        // run.
        long open = system.getOpenFileDescriptorCount();
        capture(() -> ApiGenerateStart.run(config.toString()));
        assertTrue(system.getOpenFileDescriptorCount() <= open, console);
    }

    @Test
    void returnParametersFollowTheGenericReturnType() throws IOException {
        String doc = generate(PACKAGE_MODE);
        String get = section(doc, "/order/get/{id}");
        // The type is HTML-escaped in the table, and data spans 2 rows: itself plus statusName.
        assertTrue(get.contains("<tr><td rowspan=\"2\">data</td><td colspan=\"1\"></td><td>Object&lt;T&gt;</td><td>否</td><td></td><td>响应数据</td></tr>\n"
                + "<tr><td colspan=\"1\">statusName</td>"), get);
        assertTrue(get.contains("\"data\":{\n\t\t\"statusName\":\"\"\n\t}"));

        String page = section(doc, "/order/page");
        // data spans 4 rows: itself, total, records and statusName. The tree is three levels deep,
        // so its blank cell and total's name cell each span 2 columns.
        assertTrue(page.contains("<tr><td rowspan=\"4\">data</td><td colspan=\"2\"></td><td>Object&lt;T&gt;</td>"), page);
        assertTrue(page.contains("<tr><td colspan=\"2\">total</td>")
                && page.contains("<tr><td rowspan=\"2\">records</td><td colspan=\"1\"></td><td>List&lt;T&gt;</td><td>否</td><td></td><td>记录</td></tr>\n"
                + "<tr><td colspan=\"1\">statusName</td>"));
        assertTrue(page.contains("\"records\":[\n\t\t\t{\n\t\t\t\t\"statusName\":\"\""));

        String list = section(doc, "/order/list");
        // A list return type makes the demo start with "[" rather than "{".
        assertTrue(list.contains("<td colspan=\"1\">statusName</td>") && list.contains("```json\n[\n\t{\n\t\t\"statusName\":\"\""), list);

        for (String path : new String[] {"/order/remove", "/order/count", "/shop/rename"}) {
            // These endpoints have no return parameters, so the section shows "无".
            assertTrue(section(doc, path).contains("**返回参数**\n\n无\n"), path);
        }
    }

    @Test
    void optionsChangeNamesDemosLogAndOpenApiPath() throws IOException {
        // Name type "2" is SNAKE_CASE, and log "1" prints the model to the console.
        String doc = generate(PACKAGE_MODE + "<apiParamNameType value=\"2\"/><log value=\"1\"/>"
                + "<openApiAnnoPackage value=\"" + FIXTURE + ".OpenApi\" pathFieldName=\"path\"/>");
        String page = section(doc, "/order/page");
        // orderNo and cityName become order_no and city_name in both the table and the demo.
        assertTrue(page.contains("<td colspan=\"2\">order_no</td>") && page.contains("\"order_no\":\"\"")
                && page.contains("\"city_name\":\"\""), page);
        assertTrue(console.contains("生成文档内容输出：") && console.contains("\"apiOutModelList\":[{"), console);
        assertTrue(section(doc, "/order/get/{id}").contains("- 开放接口方法：open.order.get\n"));
        assertFalse(page.contains("开放接口方法"));

        Files.delete(dir.resolve("doc").toFile().listFiles()[0].toPath());
        doc = generate(PACKAGE_MODE + "<generateJsonDemo value=\"2\"/>");
        // With generateJsonDemo "2", neither the json blocks nor any demo heading are written.
        assertTrue(doc.contains("orderNo") && !doc.contains("```json") && !doc.contains("示例"), doc);
        assertFalse(console.contains("生成文档内容输出："));
    }

    @Test
    void springBootTestClassesAndPrivateMethodsAreSkipped() throws IOException {
        generate(PACKAGE_MODE);
        assertTrue(console.contains(FIXTURE + ".pkg.BootCheck -> 为SpringBoot测试类,已自动过滤"), console);
        assertTrue(console.contains("方法:check 私有方法") && console.contains("方法:format 私有方法"));
        assertTrue(console.contains("OrderController , 描述：订单管理接口 , 接口数量：5"));
    }

    /**
     * Each case pairs config tags with the console text expected; null stands for a blank path.
     */
    static Stream<Arguments> errors() {
        return Stream.of(
                Arguments.of(null, "配置文件位置不能为空"),
                Arguments.of("<broken", "获取配置文件失败"),
                Arguments.of(PACKAGE_MODE, "映射包地址 srcPathMapping 不能为空"),
                Arguments.of(SRC + "<generateType value=\"3\"/>", "生成类型 generateType > value 当前值不存在,取值范围只能为 [1, 2]"),
                Arguments.of(SRC + PACKAGE_MODE + "<apiParamNameType value=\"3\"/>", "参数类型 apiParamType > value 当前值不存在,取值范围只能为 [1, 2]"),
                Arguments.of(SRC + "<generateType value=\"1\"/><apiPackage value=\"" + FIXTURE + ".none\"/>", FIXTURE + ".none, 不存在，或包下无文件"),
                Arguments.of(SRC + "<generateType value=\"2\"/><apiClassPackages value=\"" + FIXTURE + ".Missing\"/>", FIXTURE + ".Missing 不存在"),
                Arguments.of(SRC + "<generateType value=\"2\"/><apiClassPackages value=\"" + FIXTURE + ".BadController\"/>", "NoArgDto 属性异常了 : 缺少公共的无参构造方法"));
    }

    @ParameterizedTest
    @MethodSource("errors")
    void errorsAreReportedAndNoFileIsWritten(String tags, String message) throws IOException {
        if (null == tags) {
            capture(() -> ApiGenerateStart.run(" "));
        } else {
            // Only the output path is added here, so each case decides for itself whether SRC is
            // present.
            Path config = config(generateFilePath() + tags);
            capture(() -> ApiGenerateStart.run(config.toString()));
        }
        assertTrue(console.contains(message), console);
        // No doc directory means that nothing was written.
        assertNull(document());
    }

    private String generate(String tags) throws IOException {
        Path config = config(base() + tags);
        capture(() -> ApiGenerateStart.run(config.toString()));
        return document();
    }

    private String base() {
        return SRC + generateFilePath();
    }

    private String generateFilePath() {
        return "<generateFilePath value=\"" + dir.resolve("doc") + "\"/>";
    }

    private Path config(String body) throws IOException {
        Path config = dir.resolve("config.xml");
        // The body is wrapped in a config root with a UTF-8 declaration, and each call overwrites
        // the same file.
        Files.write(config, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><config>" + body + "</config>").getBytes(StandardCharsets.UTF_8));
        return config;
    }

    private void capture(Runnable start) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Both streams share one buffer in write order; autoflush is on for println calls.
        PrintStream print = new PrintStream(buffer, true);
        System.setOut(print);
        System.setErr(print);
        try {
            start.run();
        } finally {
            // Restored in finally even when run throws, though console is then left unchanged.
            System.setOut(out);
            System.setErr(err);
        }
        // Encoded and decoded with the platform default charset on both sides, so the Chinese text
        // round-trips.
        console = new String(buffer.toByteArray());
    }

    /**
     * The one document written, or null when none was.
     */
    private String document() throws IOException {
        Path docDir = dir.resolve("doc");
        if (!Files.exists(docDir)) {
            return null;
        }
        try (Stream<Path> files = Files.list(docDir)) {
            List<Path> list = files.collect(Collectors.toList());
            assertEquals(1, list.size(), list.toString());
            return new String(Files.readAllBytes(list.get(0)), StandardCharsets.UTF_8);
        }
    }

    private static String section(String doc, String path) {
        for (String part : doc.split("\n### ")) {
            // Requiring the newline after the path keeps "/order/get" from matching
            // "/order/get/{id}".
            if (part.contains("- 请求路径：" + path + "\n")) {
                return part;
            }
        }
        // Fails the test and includes the whole document for inspection.
        throw new AssertionError(path + " not documented:\n" + doc);
    }
}
