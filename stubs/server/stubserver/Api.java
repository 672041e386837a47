/*
 * Stand-in for the e-learning server, used by the tests and by the start command: what each /api
 * path does. Every reply is computed from the State and the request's data and wrapped by
 * StubServer in the envelope {"result", "code", "message"}.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {

    /** One reply: the envelope's fields, plus the session token to set when login succeeds. */
    static final class Reply {
        final boolean result;
        final String code;
        final Object message;
        String sessionToken;

        Reply(boolean result, String code, Object message) {
            this.result = result;
            this.code = code;
            this.message = message;
        }
    }

    private static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList(
            "/api/user/login.do", "/api/user/register.do", "/api/user/getOrgList.do",
            "/api/user/getFindPwdSeccode.do", "/api/user/changPwd.do", "/api/update/updateAppVersion.do"));

    private static final Set<String> PRIVATE = new HashSet<String>(Arrays.asList(
            "/api/user/loginOut.do", "/api/user/userCenter.do", "/api/user/userConfigSave.do",
            "/api/push/bind.do", "/api/course/index.do", "/api/course/getCourseCatalog.do",
            "/api/course/getCourseChildCatalog.do", "/api/course/getCoursesList.do",
            "/api/course/getCourseListByCwType.do", "/api/course/getIndexQueryCoursesList.do",
            "/api/course/getAuthorIntroductionAndCourse.do", "/api/collection/listCollection.do",
            "/api/collection/addCollection.do", "/api/collection/deleteCollection.do",
            "/api/notice/listNotice.do", "/api/notice/detailNotice.do", "/api/notice/noticeCount.do",
            "/api/notice/listGradeNotice.do", "/api/grade/listMyGrade.do", "/api/grade/gradeRecord.do",
            "/api/grade/gradeIndex.do", "/api/grade/gradeInfo.do", "/api/grade/listGradeCourse.do",
            "/api/play/getView.do"));

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State s;
    /** The server's own URL, e.g. http://127.0.0.1:8082; absolute URLs in replies start with it. */
    private final String base;

    Api(State state, String base) {
        this.s = state;
        this.base = base;
    }

    static boolean isKnown(String path) {
        return PUBLIC.contains(path) || PRIVATE.contains(path);
    }

    /**
     * @param data  the request's `data` JSON (never null)
     * @param token the session token from the Cookie header, or null
     * @param parts the multipart parts (userConfigSave.do), or null
     */
    Reply call(String path, JsonObject data, String token, Map<String, Multipart.Part> parts) {
        if (PUBLIC.contains(path)) {
            if (path.equals("/api/user/login.do")) {
                return login(data);
            } else if (path.equals("/api/user/register.do")) {
                return register(data);
            } else if (path.equals("/api/user/getOrgList.do")) {
                return orgList(data);
            } else if (path.equals("/api/user/getFindPwdSeccode.do")) {
                return findPwdSeccode(data);
            } else if (path.equals("/api/user/changPwd.do")) {
                return changePwd(data);
            } else {
                return updateAppVersion(data);
            }
        }
        Long userId = token == null ? null : s.sessions.get(token);
        State.User u = userId == null ? null : s.userById(userId);
        if (u == null) {
            return new Reply(false, "601", "请重新登录");
        }
        switch (path) {
            case "/api/user/loginOut.do":
                s.sessions.remove(token);
                return ok("退出成功");
            case "/api/user/userCenter.do":
                return ok(mine(u));
            case "/api/user/userConfigSave.do":
                return saveConfig(u, parts);
            case "/api/push/bind.do":
                return bind(u, data);
            case "/api/course/index.do":
                return home(u);
            case "/api/course/getCourseCatalog.do":
                return catalogues();
            case "/api/course/getCourseChildCatalog.do":
                return childCatalogues(data);
            case "/api/course/getCoursesList.do":
                return coursesByCatalog(u, data);
            case "/api/course/getCourseListByCwType.do":
                return coursesByCwType(u, data);
            case "/api/course/getIndexQueryCoursesList.do":
                return searchCourses(u, data);
            case "/api/course/getAuthorIntroductionAndCourse.do":
                return author(data);
            case "/api/collection/listCollection.do":
                return collections(u, data);
            case "/api/collection/addCollection.do":
                return addCollection(u, data);
            case "/api/collection/deleteCollection.do":
                return deleteCollection(u, data);
            case "/api/notice/listNotice.do":
                return notices(u, data);
            case "/api/notice/detailNotice.do":
                return noticeDetail(u, data);
            case "/api/notice/noticeCount.do":
                return noticeCount(u, data);
            case "/api/notice/listGradeNotice.do":
                return gradeNotices(u, data);
            case "/api/grade/listMyGrade.do":
                return myGrades(u, data);
            case "/api/grade/gradeRecord.do":
                return gradeRecord(data);
            case "/api/grade/gradeIndex.do":
                return gradeIndex(data);
            case "/api/grade/gradeInfo.do":
                return gradeInfo(u, data);
            case "/api/grade/listGradeCourse.do":
                return gradeCourses(u, data);
            case "/api/play/getView.do":
                return view(data);
            default:
                return new Reply(false, "404", "接口不存在");
        }
    }

    // ---- user ----

    private Reply login(JsonObject d) {
        State.User u = s.userByName(str(d, "userName"));
        if (u == null || !u.password.equals(str(d, "passWord"))) {
            return fail("用户名或密码错误");
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02X", b & 0xff));
        }
        s.sessions.put(token.toString(), u.id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.id);
        m.put("userImage", base + u.head);
        m.put("realName", u.realName);
        m.put("imgServer", base);
        Reply r = ok(m);
        r.sessionToken = token.toString();
        return r;
    }

    private Reply register(JsonObject d) {
        String userName = str(d, "userName").trim();
        String password = str(d, "passWord");
        if (userName.isEmpty()) {
            return fail("用户名不能为空");
        }
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (s.userByName(userName) != null) {
            return fail("用户名已存在");
        }
        State.User u = new State.User();
        long id = 0;
        for (State.User other : s.seed.users) {
            id = Math.max(id, other.id);
        }
        u.id = id + 1;
        u.userName = userName;
        u.password = password;
        u.realName = str(d, "userRealName");
        u.phone = str(d, "userPhone");
        u.idCard = str(d, "cardNumber");
        u.mail = "";
        u.orgId = num(d, "orgId", 0);
        State.Org org = s.org(u.orgId);
        u.orgName = org != null ? org.name : str(d, "orgName");
        u.head = "/static/img/head.png";
        u.progress = new LinkedHashMap<String, Integer>();
        s.seed.users.add(u);
        return ok("注册成功");
    }

    private Reply orgList(JsonObject d) {
        long orgId = num(d, "orgId", 0);
        List<State.Org> children;
        if (orgId <= 0) {
            children = s.seed.organisations;
        } else {
            State.Org parent = s.org(orgId);
            if (parent == null) {
                return fail("机构不存在");
            }
            children = parent.children;
        }
        List<Object> rows = new ArrayList<Object>();
        if (children != null) {
            for (State.Org o : children) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("orgId", o.id);
                m.put("orgName", o.name);
                m.put("orgCode", o.code);
                rows.add(m);
            }
        }
        return ok(single("orgList", rows));
    }

    private Reply findPwdSeccode(JsonObject d) {
        String realName = str(d, "userName").trim();
        String phone = str(d, "userPhone").trim();
        State.User found = null;
        for (State.User u : s.seed.users) {
            if (realName.equals(u.realName) && phone.equals(u.phone)) {
                found = u;
                break;
            }
        }
        if (found == null) {
            return fail("用户不存在");
        }
        found.seccode = String.format("%06d", RANDOM.nextInt(1000000));
        return ok(single("message", found.seccode));
    }

    private Reply changePwd(JsonObject d) {
        String phone = str(d, "userPhone").trim();
        String seccode = str(d, "seccode").trim();
        boolean known = false;
        String password = null;
        for (State.User u : s.seed.users) {
            if (phone.isEmpty() || !phone.equals(u.phone)) {
                continue;
            }
            known = true;
            if (u.seccode != null && u.seccode.equals(seccode)) {
                password = phone.length() > 6 ? phone.substring(phone.length() - 6) : phone;
                u.password = password;
                u.seccode = null;
            }
        }
        if (!known) {
            return fail("用户不存在");
        }
        if (password == null) {
            return fail("验证码不正确或未获取");
        }
        return ok(single("message", "密码已重置为" + password + "（手机号后六位）"));
    }

    private Reply updateAppVersion(JsonObject d) {
        State.Version v = s.seed.version;
        long sent = num(d, "versionCode", 0);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (sent >= v.versionCode) {
            m.put("enforcement", 0);
            m.put("apkUrl", "");
            m.put("message", "当前已是最新版本");
        } else {
            m.put("enforcement", v.forced || sent < v.minVersionCode ? 2 : 1);
            m.put("apkUrl", base + v.apk);
            m.put("message", v.message);
        }
        return ok(m);
    }

    private Map<String, Object> mine(State.User u) {
        double minutes = 0;
        for (Map.Entry<String, Integer> e : u.progress.entrySet()) {
            State.Course c = s.course(Long.parseLong(e.getKey()));
            if (c != null) {
                minutes += c.minutes * Math.min(e.getValue(), 100) / 100.0;
            }
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("realname", u.realName);
        user.put("sex", u.sex);
        user.put("cellphone", u.phone);
        user.put("mail", u.mail);
        user.put("headPicpath", base + u.head);
        user.put("orgName", u.orgName);
        user.put("name", u.userName);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("xueshi", String.format("%.1f", minutes / 60));
        m.put("user", user);
        return m;
    }

    private Reply saveConfig(State.User u, Map<String, Multipart.Part> parts) {
        if (parts == null || !parts.containsKey("data")) {
            return fail("参数错误");
        }
        JsonObject d;
        try {
            d = com.google.gson.JsonParser.parseString(parts.get("data").text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        if (!str(d, "realName").trim().isEmpty()) {
            u.realName = str(d, "realName").trim();
        }
        if (d.has("sex")) {
            u.sex = (int) num(d, "sex", u.sex);
        }
        if (d.has("cellPhone")) {
            u.phone = str(d, "cellPhone").trim();
        }
        if (d.has("mail")) {
            u.mail = str(d, "mail").trim();
        }
        Multipart.Part file = parts.get("headPicpath");
        if (file != null && file.body.length > 0) {
            String ext = ".png";
            if (file.fileName != null && file.fileName.lastIndexOf('.') > 0) {
                ext = file.fileName.substring(file.fileName.lastIndexOf('.')).toLowerCase();
            }
            String name = "head-" + u.id + "-" + (s.uploads.size() + 1) + ext;
            s.uploads.put(name, file.body);
            u.head = "/upload/" + name;
        }
        return ok(mine(u));
    }

    private Reply bind(State.User u, JsonObject d) {
        Map<String, String> b = new LinkedHashMap<String, String>();
        b.put("userId", String.valueOf(u.id));
        b.put("uid", str(d, "uid"));
        b.put("clientId", str(d, "clientId"));
        b.put("channelId", str(d, "channelId"));
        b.put("deviceType", str(d, "deviceType"));
        s.bindings.add(b);
        return ok("绑定成功");
    }

    // ---- courses ----

    private Reply home(State.User u) {
        List<Object> banners = new ArrayList<Object>();
        for (State.Banner b : s.seed.banners) {
            State.Course c = s.course(b.courseId);
            if (c == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("courseId", c.id);
            m.put("title", b.title);
            m.put("titlePicture", base + b.picture);
            m.put("coursePic", base + b.picture);
            m.put("courseName", c.name);
            m.put("courseStatus", c.status);
            banners.add(m);
        }
        List<State.Course> online = new ArrayList<State.Course>();
        for (State.Course c : s.seed.courses) {
            if (c.status == 1) {
                online.add(c);
            }
        }
        Collections.sort(online, new Comparator<State.Course>() {
            @Override
            public int compare(State.Course a, State.Course b) {
                return Long.compare(s.courseDate(b), s.courseDate(a));
            }
        });
        List<Object> newest = new ArrayList<Object>();
        for (State.Course c : online.subList(0, Math.min(6, online.size()))) {
            newest.add(courseRow(u, c));
        }
        List<Object> studying = new ArrayList<Object>();
        for (State.Course c : s.seed.courses) {
            int p = s.progress(u, c.id);
            if (p > 0 && p < 100) {
                studying.add(courseRow(u, c));
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tpxwList", banners);
        m.put("topNewCourseList", newest);
        m.put("studyingCourseUserList", studying);
        return ok(m);
    }

    private Reply catalogues() {
        return ok(single("courseCatalogList", catalogRows(s.seed.catalogues, false)));
    }

    /** The second and third levels below parentId, in tree order. */
    private Reply childCatalogues(JsonObject d) {
        State.Catalog parent = s.catalog(num(d, "parentId", -1));
        if (parent == null) {
            return fail("分类不存在");
        }
        return ok(single("courseChildCatalogList", catalogRows(parent.children, true)));
    }

    private List<Object> catalogRows(List<State.Catalog> list, boolean deep) {
        List<Object> rows = new ArrayList<Object>();
        if (list == null) {
            return rows;
        }
        for (State.Catalog c : list) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("courseSortId", c.id);
            m.put("name", c.name);
            rows.add(m);
            if (deep) {
                rows.addAll(catalogRows(c.children, true));
            }
        }
        return rows;
    }

    private Reply coursesByCatalog(State.User u, JsonObject d) {
        long catalogId = num(d, "courseCatalogId", -1);
        List<Long> tree = null;
        if (catalogId > 0) {
            State.Catalog c = s.catalog(catalogId);
            if (c == null) {
                return fail("分类不存在");
            }
            tree = s.catalogTree(c);
        }
        long kind = num(d, "courseType", 0);
        List<State.Course> found = new ArrayList<State.Course>();
        for (State.Course c : s.seed.courses) {
            if ((tree == null || tree.contains(c.catalogId)) && (kind <= 0 || c.kind == kind)) {
                found.add(c);
            }
        }
        return ok(coursePage(u, found, d));
    }

    private Reply coursesByCwType(State.User u, JsonObject d) {
        long cwType = num(d, "cwType", 0);
        List<State.Course> found = new ArrayList<State.Course>();
        for (State.Course c : s.seed.courses) {
            if (cwType <= 0 || c.cwType == cwType) {
                found.add(c);
            }
        }
        return ok(coursePage(u, found, d));
    }

    /** Courses whose name holds the keyword, within the catalogue `courseId` when one is sent. */
    private Reply searchCourses(State.User u, JsonObject d) {
        String keyword = str(d, "searchKeyValue").trim();
        long catalogId = num(d, "courseId", -1);
        List<Long> tree = null;
        if (catalogId > 0) {
            State.Catalog c = s.catalog(catalogId);
            if (c == null) {
                return fail("分类不存在");
            }
            tree = s.catalogTree(c);
        }
        List<State.Course> found = new ArrayList<State.Course>();
        for (State.Course c : s.seed.courses) {
            if ((tree == null || tree.contains(c.catalogId)) && c.name.contains(keyword)) {
                found.add(c);
            }
        }
        return ok(coursePage(u, found, d));
    }

    private Map<String, Object> coursePage(State.User u, List<State.Course> found, JsonObject d) {
        List<Object> rows = new ArrayList<Object>();
        for (State.Course c : page(found, d)) {
            rows.add(courseRow(u, c));
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("total", found.size());
        page.put("list", s.noCourseLists ? null : rows);
        return single("page", page);
    }

    private Map<String, Object> courseRow(State.User u, State.Course c) {
        State.Author a = s.author(c.authorId);
        State.Catalog cat = s.catalog(c.catalogId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("courseId", c.id);
        m.put("code", "KC" + c.id);
        m.put("name", c.name);
        m.put("author", c.authorId);
        m.put("authorId", c.authorId);
        m.put("authorName", a != null ? a.name : "");
        m.put("pathImg", base + c.pic);
        m.put("courseCatalog", String.valueOf(c.catalogId));
        m.put("courseCatalogName", cat != null ? cat.name : "");
        m.put("credit", c.credit);
        m.put("createDate", s.courseDate(c));
        m.put("publishDate", c.created);
        m.put("durationTime", State.duration(c.minutes));
        m.put("duration", c.minutes * 60L);
        m.put("cwType", c.cwType);
        m.put("courseType", c.kind);
        m.put("courseStatus", c.status);
        m.put("iscollected", s.isCollected(u, c.id) ? 1 : 0);
        return m;
    }

    private Reply author(JsonObject d) {
        State.Author a = s.author(num(d, "authorId", -1));
        if (a == null) {
            return fail("讲师不存在");
        }
        Map<String, Object> author = new LinkedHashMap<String, Object>();
        author.put("zc", a.title);
        author.put("authorDes", a.description);
        author.put("authorName", a.name);
        author.put("orgName", a.orgName);
        author.put("authorPhoto", base + a.photo);
        List<Object> courses = new ArrayList<Object>();
        for (State.Course c : s.seed.courses) {
            if (c.authorId == a.id) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("courseId", c.id);
                m.put("courseName", c.name);
                courses.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("author", author);
        m.put("authorCourseList", courses);
        return ok(m);
    }

    private Reply view(JsonObject d) {
        State.Course c = s.course(num(d, "courseId", -1));
        if (c == null) {
            return fail("课程不存在");
        }
        if (c.status != 1) {
            return fail("该课程即将上线");
        }
        String url = base + "/static/page/course.html?courseId=" + c.id;
        long gradeId = num(d, "gradeId", 0);
        if (gradeId > 0) {
            State.Grade g = s.grade(gradeId);
            if (g == null || gradeCourse(g, c.id) == null) {
                return fail("班级中没有该课程");
            }
            url += "&gradeId=" + gradeId;
        }
        return ok(url);
    }

    // ---- collections ----

    private Reply collections(State.User u, JsonObject d) {
        List<State.Collect> mine = new ArrayList<State.Collect>();
        for (State.Collect c : s.seed.collections) {
            if (c.userId == u.id && s.course(c.courseId) != null) {
                mine.add(c);
            }
        }
        Collections.sort(mine, new Comparator<State.Collect>() {
            @Override
            public int compare(State.Collect a, State.Collect b) {
                if (a.createDate != b.createDate) {
                    return Long.compare(b.createDate, a.createDate);
                }
                return Long.compare(b.id, a.id);
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (State.Collect col : page(mine, d)) {
            State.Course c = s.course(col.courseId);
            State.Author a = s.author(c.authorId);
            State.Catalog cat = s.catalog(c.catalogId);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userConId", col.id);
            m.put("userId", u.id);
            m.put("courseId", c.id);
            m.put("courseName", c.name);
            m.put("author", a != null ? a.name : "");
            m.put("authorId", c.authorId);
            m.put("authorName", a != null ? a.name : "");
            m.put("courseStatus", c.status);
            m.put("createDate", col.createDate);
            // the lists show the courseware type from this field
            m.put("cwType", c.kind);
            m.put("duration", c.minutes * 60L);
            m.put("courseDuration", c.minutes * 60L);
            m.put("durationTime", State.duration(c.minutes));
            m.put("coursecatalogname", cat != null ? cat.name : "");
            m.put("publishDate", s.courseDate(c));
            m.put("pathImg", base + c.pic);
            m.put("studyTimeLong", c.minutes * 60L * Math.min(s.progress(u, c.id), 100) / 100);
            rows.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("total", mine.size());
        page.put("list", rows);
        return ok(single("page", page));
    }

    private Reply addCollection(State.User u, JsonObject d) {
        State.Course c = s.course(num(d, "courseId", -1));
        if (c == null) {
            return fail("课程不存在");
        }
        if (s.isCollected(u, c.id)) {
            return fail("已收藏");
        }
        State.Collect col = new State.Collect();
        col.id = s.nextCollectId++;
        col.userId = u.id;
        col.courseId = c.id;
        col.createDate = System.currentTimeMillis();
        s.seed.collections.add(col);
        return ok("收藏成功");
    }

    /** `id` and `courseId` are comma-joined lists (userConId values / courseIds); a record matching either goes. */
    private Reply deleteCollection(State.User u, JsonObject d) {
        Set<Long> ids = idSet(str(d, "id"));
        Set<Long> courseIds = idSet(str(d, "courseId"));
        int removed = 0;
        for (Iterator<State.Collect> it = s.seed.collections.iterator(); it.hasNext(); ) {
            State.Collect c = it.next();
            if (c.userId == u.id && (ids.contains(c.id) || courseIds.contains(c.courseId))) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            return fail("未找到要删除的收藏");
        }
        return ok("删除成功");
    }

    // ---- notices ----

    private Reply notices(State.User u, JsonObject d) {
        long type = num(d, "noticeType", 1);
        List<State.Notice> found = new ArrayList<State.Notice>();
        for (State.Notice n : s.seed.notices) {
            if (n.type == type && s.noticeVisible(u, n)) {
                found.add(n);
            }
        }
        return ok(noticePage(u, found, d));
    }

    private Reply gradeNotices(State.User u, JsonObject d) {
        State.Grade g = s.grade(num(d, "gradeId", -1));
        if (g == null) {
            return fail("班级不存在");
        }
        if (!s.isMember(u, g)) {
            return fail("您未参加该班级");
        }
        List<State.Notice> found = new ArrayList<State.Notice>();
        for (State.Notice n : s.seed.notices) {
            if (n.type == 2 && n.gradeId == g.id) {
                found.add(n);
            }
        }
        return ok(noticePage(u, found, d));
    }

    private Map<String, Object> noticePage(State.User u, List<State.Notice> found, JsonObject d) {
        Collections.sort(found, new Comparator<State.Notice>() {
            @Override
            public int compare(State.Notice a, State.Notice b) {
                return Long.compare(s.noticeTime(b), s.noticeTime(a));
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (State.Notice n : page(found, d)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", n.id);
            m.put("newsTitle", n.title);
            m.put("createTime", s.noticeTime(n));
            m.put("isRead", s.isRead(u, n) ? 1 : 0);
            m.put("noticeType", n.type);
            m.put("gradeId", n.gradeId);
            rows.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("total", found.size());
        page.put("list", rows);
        return single("page", page);
    }

    private Reply noticeDetail(State.User u, JsonObject d) {
        State.Notice n = s.notice(num(d, "noticeId", -1));
        if (n == null || !s.noticeVisible(u, n)) {
            return fail("讯息不存在");
        }
        if (n.readBy == null) {
            n.readBy = new ArrayList<Long>();
        }
        if (!n.readBy.contains(u.id)) {
            n.readBy.add(u.id);
        }
        return ok(base + "/static/page/notice.html?id=" + n.id);
    }

    /** Unread notices of the user, or of one class when gradeId is sent. */
    private Reply noticeCount(State.User u, JsonObject d) {
        long gradeId = num(d, "gradeId", 0);
        int count = 0;
        for (State.Notice n : s.seed.notices) {
            if (s.noticeVisible(u, n) && !s.isRead(u, n) && (gradeId <= 0 || (n.type == 2 && n.gradeId == gradeId))) {
                count++;
            }
        }
        return ok(count);
    }

    // ---- grades ----

    /** gradeType 1: classes not ended yet; 2: ended classes. */
    private Reply myGrades(State.User u, JsonObject d) {
        boolean ended = num(d, "gradeType", 1) == 2;
        List<State.Grade> found = new ArrayList<State.Grade>();
        for (State.Grade g : s.seed.grades) {
            if (s.isMember(u, g) && s.gradeEnded(g) == ended) {
                found.add(g);
            }
        }
        Collections.sort(found, new Comparator<State.Grade>() {
            @Override
            public int compare(State.Grade a, State.Grade b) {
                return Long.compare(s.gradeStart(b), s.gradeStart(a));
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (State.Grade g : page(found, d)) {
            double required = s.earnedCredit(u, g, 1);
            double optional = s.earnedCredit(u, g, 2);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("gradeId", g.id);
            m.put("name", g.name);
            // the app puts ConfigDao.getImgServer() (the login reply's imgServer) in front
            m.put("logoPath", g.logo);
            m.put("userRequiredCredit", State.credit(required));
            m.put("requiredCredit", g.requiredCredit);
            m.put("userOptionalCredit", State.credit(optional));
            m.put("optionalCredit", g.optionalCredit);
            m.put("startDate", s.gradeStart(g));
            m.put("endDate", s.gradeEnd(g));
            m.put("isGuradue", required >= Double.parseDouble(g.requiredCredit)
                    && optional >= Double.parseDouble(g.optionalCredit) ? 1 : 0);
            rows.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("total", found.size());
        page.put("rows", rows);
        return ok(single("page", page));
    }

    private Reply gradeRecord(JsonObject d) {
        State.Grade g = s.grade(num(d, "gradeId", -1));
        if (g == null) {
            return fail("班级不存在");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("startDate", s.gradeStart(g));
        m.put("endDate", s.gradeEnd(g));
        return ok(m);
    }

    private Reply gradeIndex(JsonObject d) {
        State.Grade g = s.grade(num(d, "gradeId", -1));
        if (g == null) {
            return fail("班级不存在");
        }
        return ok(single("gradeName", g.name));
    }

    private Reply gradeInfo(State.User u, JsonObject d) {
        State.Grade g = s.grade(num(d, "gradeId", -1));
        if (g == null) {
            return fail("班级不存在");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("gradeName", g.name);
        m.put("description", g.description);
        m.put("startDate", s.gradeStart(g));
        m.put("endDate", s.gradeEnd(g));
        m.put("requiredCredit", g.requiredCredit);
        m.put("optionalCredit", g.optionalCredit);
        m.put("userRequiredCredit", State.credit(s.earnedCredit(u, g, 1)));
        m.put("userOptionalCredit", State.credit(s.earnedCredit(u, g, 2)));
        return ok(m);
    }

    /**
     * A class's courses (gradeId 0: the courses of all the user's current classes), filtered by
     * status (1 required, 2 optional) and studyed (1 all, 2 not started, 3 not finished, 4 finished).
     */
    private Reply gradeCourses(State.User u, JsonObject d) {
        long gradeId = num(d, "gradeId", 0);
        List<State.Grade> grades = new ArrayList<State.Grade>();
        if (gradeId > 0) {
            State.Grade g = s.grade(gradeId);
            if (g == null) {
                return fail("班级不存在");
            }
            if (!s.isMember(u, g)) {
                return fail("您未参加该班级");
            }
            grades.add(g);
        } else {
            for (State.Grade g : s.seed.grades) {
                if (s.isMember(u, g) && !s.gradeEnded(g)) {
                    grades.add(g);
                }
            }
        }
        long status = num(d, "status", 0);
        long studyed = num(d, "studyed", 1);
        Set<Long> seen = new HashSet<Long>();
        List<State.Course> found = new ArrayList<State.Course>();
        for (State.Grade g : grades) {
            for (State.GradeCourse gc : g.courses) {
                State.Course c = s.course(gc.courseId);
                if (c == null || (status > 0 && gc.status != status) || seen.contains(c.id)) {
                    continue;
                }
                int p = s.progress(u, c.id);
                boolean keep = studyed == 2 ? p == 0 : studyed == 3 ? p > 0 && p < 100 : studyed != 4 || p >= 100;
                if (keep) {
                    seen.add(c.id);
                    found.add(c);
                }
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (State.Course c : page(found, d)) {
            State.Author a = s.author(c.authorId);
            String authorName = a != null ? a.name : "";
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("courseId", c.id);
            m.put("courseName", c.name);
            m.put("courseStatus", c.status);
            m.put("courseType", c.kind);
            m.put("authorName", authorName);
            m.put("courseAuthorName", authorName);
            m.put("coursePic", base + c.pic);
            m.put("courseImgPath", base + c.pic);
            m.put("courseTimeLong", State.duration(c.minutes));
            m.put("durationTime", State.duration(c.minutes));
            m.put("f_score", c.credit);
            m.put("percentStr", Math.min(s.progress(u, c.id), 100) + "%");
            rows.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("total", found.size());
        page.put("list", rows);
        return ok(single("page", page));
    }

    private static State.GradeCourse gradeCourse(State.Grade g, long courseId) {
        for (State.GradeCourse gc : g.courses) {
            if (gc.courseId == courseId) {
                return gc;
            }
        }
        return null;
    }

    // ---- helpers ----

    private static Reply ok(Object message) {
        return new Reply(true, "200", message);
    }

    private static Reply fail(String message) {
        return new Reply(false, "500", message);
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    /** The rows from startIndex (an offset), at most pageSize of them (10 when not sent). */
    private static <T> List<T> page(List<T> all, JsonObject d) {
        long start = Math.max(0, num(d, "startIndex", 0));
        long size = num(d, "pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        if (start >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList((int) start, (int) Math.min(all.size(), start + size));
    }

    static String str(JsonObject d, String key) {
        if (d == null || !d.has(key) || d.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = d.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number sent as a JSON number or as a string; def when missing, empty or not a number. */
    static long num(JsonObject d, String key, long def) {
        String v = str(d, key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    private static Set<Long> idSet(String list) {
        Set<Long> ids = new HashSet<Long>();
        for (String part : list.split(",")) {
            try {
                ids.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                // empty or not a number: skipped
            }
        }
        return ids;
    }
}
