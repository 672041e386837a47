package com.dralarex.educationcph;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.CllectEntity;
import com.dralarex.educationcph.entity.CollectListEntity;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.CourseListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.UserDataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The requests, controllers and entities against the server stand-in: each call goes through the
 * app's controller and CommonEngine to the stand-in and back as the typed entity, a
 * JsonResultEntity with the server's message, or null.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private interface Call {
        void run(SimpleCallback callback);
    }

    private StubServer server;
    private ConfigDao dao;
    private HomeController home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        dao = ConfigDao.getInstance();
        dao.setImgServer("");
        home = HomeController.getInstance();
    }

    /** Runs one controller call and waits for what its callback receives. */
    private static Object call(Call call) throws Exception {
        AtomicReference<Object[]> box = new AtomicReference<>();
        call.run(TestSupport.into(box));
        return TestSupport.await(box);
    }

    @Test
    public void loginStoresTheUserAndItsCookieOpensProtectedCalls() throws Exception {
        assertEquals("601", ((JsonResultEntity) call(home::getCourseCls)).getCode());

        JsonResultEntity wrong = (JsonResultEntity) call(cb -> LoginController.getInstance().login("zhangsan", "000000", cb));
        assertFalse(wrong.isResult());
        assertEquals("用户名或密码错误", wrong.getMessage());
        assertEquals(-1L, dao.getUserId());

        assertTrue(((JsonResultEntity) call(cb -> LoginController.getInstance().login("zhangsan", "123456", cb))).isResult());
        assertEquals(1001L, dao.getUserId());
        assertEquals("张三", dao.getRealName());
        assertEquals(server.url(), dao.getImgServer());
        assertTrue(dao.getCookie().startsWith("JSESSIONID="));
        CourseClaListEntity cls = (CourseClaListEntity) call(home::getCourseCls);
        assertEquals(4, cls.getCourseCatalogList().size());
        assertEquals(379928L, cls.getCourseCatalogList().get(0).getCourseSortId());

        assertEquals("退出成功", call(LoginController.getInstance()::logout));
        JsonResultEntity ended = (JsonResultEntity) call(home::getCourseCls);
        assertEquals("601", ended.getCode());
        assertEquals("请重新登录", ended.getMessage());
    }

    @Test
    public void registerRefusesATakenUserNameAndAddsANewOne() throws Exception {
        RegisterController register = RegisterController.getInstance();
        JsonResultEntity taken = (JsonResultEntity) call(cb -> register.register("zhangsan", "13900000001", "abc123",
                "张四", "110101199001011234", 111, "语文教研组", "JYJ-01-01", cb));
        assertFalse(taken.isResult());
        assertEquals("用户名已存在", taken.getMessage());

        JsonResultEntity added = (JsonResultEntity) call(cb -> register.register("zhaoliu", "13900000001", "abc123",
                "赵六", "110101199001011234", 111, "语文教研组", "JYJ-01-01", cb));
        assertEquals("注册成功", added.getMessage());
        TestSupport.login("zhaoliu", "abc123");
        assertEquals(server.user("zhaoliu").userId, dao.getUserId());
        assertEquals("语文教研组", server.user("zhaoliu").orgName);
    }

    @Test
    public void courseListOfACatalogueIsPagedIntoItsEntity() throws Exception {
        TestSupport.login("zhangsan", "123456");
        CourseListEntity first = ((CoursePageEntity) call(cb -> home.getCourseList(379928, 0, 0, cb))).getPage();
        assertEquals(16, first.getTotal());
        assertEquals(10, first.getList().size());
        assertEquals(101, first.getList().get(0).getCourseId());
        assertEquals(1, first.getList().get(0).getIscollected());
        assertEquals(0, first.getList().get(1).getIscollected());
        CourseListEntity second = ((CoursePageEntity) call(cb -> home.getCourseList(379928, 0, 10, cb))).getPage();
        assertEquals(6, second.getList().size());
        assertEquals(111, second.getList().get(0).getCourseId());
    }

    @Test
    public void collectionsAreAddedListedAndDeleted() throws Exception {
        TestSupport.login("zhangsan", "123456");
        JsonResultEntity added = (JsonResultEntity) call(cb -> home.goCollect(102, cb));
        assertTrue(added.isResult());
        assertEquals("收藏成功", added.getMessage());
        JsonResultEntity again = (JsonResultEntity) call(cb -> home.goCollect(102, cb));
        assertFalse(again.isResult());
        assertEquals("已收藏", again.getMessage());

        CollectListEntity list = (CollectListEntity) call(cb -> home.getCollectList(0, cb));
        assertEquals(4, list.getTotal());
        CllectEntity newest = list.getList().get(0);
        assertEquals(102L, newest.getCourseId());
        assertTrue(((JsonResultEntity) call(cb -> home.deleteCollect(newest.getUserConId() + "", "102", cb))).isResult());
        assertEquals(Arrays.asList(121L, 117L, 101L), server.collectedCourseIds("zhangsan"));
    }

    @Test
    public void profileSaveUploadsTheFieldsAndTheHeadPicture() throws Exception {
        TestSupport.login("zhangsan", "123456");
        File head = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(head)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        UserDataEntity data = new UserDataEntity();
        data.setRealname("张三丰");
        data.setSex(2);
        data.setCellphone("13900000009");
        data.setMail("zsf@mail.example");
        data.setHeadPicpath(head.getPath());

        MineEntity mine = (MineEntity) call(cb -> TrainingController.getInstance().updateMineData(data, cb));
        StubServer.UserView user = server.user("zhangsan");
        assertEquals("张三丰", user.realName);
        assertEquals(2, user.sex);
        assertEquals("13900000009", user.cellphone);
        assertEquals("zsf@mail.example", user.mail);
        assertTrue(user.headPicpath, user.headPicpath.startsWith(server.url() + "/upload/"));
        assertEquals(user.headPicpath, mine.getUser().getHeadPicpath());
        assertEquals("张三丰", mine.getUser().getRealname());
    }

    @Test
    public void everyKindOfCallDeliversNullWhenTheRequestFailsOnTheNetwork() throws Exception {
        TestSupport.login("zhangsan", "123456");
        // The engine keeps the server's URL, so the failure is made below it: the platform's HTTP
        // client asks the default CookieHandler before it sends a request, and this one throws.
        CookieHandler previous = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                throw new IOException("network down");
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            assertNull(call(home::getCourseCls));
            assertNull(call(cb -> RegisterController.getInstance().changPwd("13800000001", cb)));
            assertNull(call(cb -> TrainingController.getInstance().updateMineData(new UserDataEntity(), cb)));
        } finally {
            CookieHandler.setDefault(previous);
        }
        assertTrue(call(home::getCourseCls) instanceof CourseClaListEntity);
    }
}
