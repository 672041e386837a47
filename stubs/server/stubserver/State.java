/*
 * Stand-in for the e-learning server, used by the tests and by the start command: the state the
 * stand-in works on. It is read from stubs/server/seed.json and changed by the requests (sessions,
 * registrations, passwords, profiles, collections, read flags, push bindings).
 */
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final long DAY = 24L * 60 * 60 * 1000;

    static final class Org {
        long id;
        String name;
        String code;
        List<Org> children;
    }

    static final class User {
        long id;
        String userName;
        String password;
        String realName;
        String phone;
        String mail;
        int sex;
        String idCard;
        long orgId;
        String orgName;
        String head;
        Map<String, Integer> progress;
        transient String seccode;
    }

    static final class Author {
        long id;
        String name;
        String title;
        String orgName;
        String photo;
        String description;
    }

    static final class Catalog {
        long id;
        String name;
        List<Catalog> children;
    }

    static final class Course {
        long id;
        String name;
        long catalogId;
        long authorId;
        int cwType;
        int kind;
        int status;
        int minutes;
        String credit;
        String created;
        String pic;
    }

    static final class GradeCourse {
        long courseId;
        int status;
    }

    static final class Grade {
        int id;
        String name;
        String description;
        String logo;
        int startDay;
        int endDay;
        String requiredCredit;
        String optionalCredit;
        List<Long> users;
        List<GradeCourse> courses;
    }

    static final class Notice {
        long id;
        int type;
        long gradeId;
        String title;
        int daysAgo;
        List<Long> readBy;
    }

    static final class Collect {
        long id;
        long userId;
        long courseId;
        int daysAgo;
        long createDate;
    }

    static final class Banner {
        long courseId;
        String title;
        String picture;
    }

    static final class Version {
        int versionCode;
        int minVersionCode;
        boolean forced;
        String apk;
        String message;
    }

    /** The layout of seed.json. */
    static final class Seed {
        List<Org> organisations;
        List<User> users;
        List<Author> authors;
        List<Catalog> catalogues;
        List<Course> courses;
        List<Grade> grades;
        List<Notice> notices;
        List<Collect> collections;
        List<Banner> banners;
        Version version;
    }

    final Seed seed;
    /** Midnight of the day the state was loaded; the relative days of the seed count from it. */
    final long today;
    /** Session token -> user id. */
    final Map<String, Long> sessions = new HashMap<String, Long>();
    /** The data of every bind.do request, in arrival order. */
    final List<Map<String, String>> bindings = new ArrayList<Map<String, String>>();
    /** Uploaded files: name under /upload/ -> bytes. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    long nextCollectId;
    /** Course pages go out without their list (see StubServer.leaveCourseListsOut). */
    boolean noCourseLists;

    State(File seedFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(seedFile), "UTF-8");
        try {
            seed = new Gson().fromJson(reader, Seed.class);
        } finally {
            reader.close();
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        for (User u : seed.users) {
            Org org = org(u.orgId);
            if (org != null) {
                u.orgName = org.name;
            }
            if (u.progress == null) {
                u.progress = new LinkedHashMap<String, Integer>();
            }
        }
        for (Collect c2 : seed.collections) {
            c2.createDate = today - c2.daysAgo * DAY + 9 * 60 * 60 * 1000L;
            nextCollectId = Math.max(nextCollectId, c2.id);
        }
        nextCollectId++;
    }

    // ---- look-ups ----

    User userById(long id) {
        for (User u : seed.users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByName(String userName) {
        for (User u : seed.users) {
            if (u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    Org org(long id) {
        return findOrg(seed.organisations, id);
    }

    private static Org findOrg(List<Org> list, long id) {
        if (list == null) {
            return null;
        }
        for (Org o : list) {
            if (o.id == id) {
                return o;
            }
            Org found = findOrg(o.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    Catalog catalog(long id) {
        return findCatalog(seed.catalogues, id);
    }

    private static Catalog findCatalog(List<Catalog> list, long id) {
        if (list == null) {
            return null;
        }
        for (Catalog c : list) {
            if (c.id == id) {
                return c;
            }
            Catalog found = findCatalog(c.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The catalogue's id and the ids of all catalogues below it. */
    List<Long> catalogTree(Catalog c) {
        List<Long> ids = new ArrayList<Long>();
        addTree(c, ids);
        return ids;
    }

    private static void addTree(Catalog c, List<Long> ids) {
        ids.add(c.id);
        if (c.children != null) {
            for (Catalog child : c.children) {
                addTree(child, ids);
            }
        }
    }

    Course course(long id) {
        for (Course c : seed.courses) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Author author(long id) {
        for (Author a : seed.authors) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Grade grade(long id) {
        for (Grade g : seed.grades) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Notice notice(long id) {
        for (Notice n : seed.notices) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    // ---- derived values ----

    long courseDate(Course c) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return f.parse(c.created).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    long gradeStart(Grade g) {
        return today + g.startDay * DAY;
    }

    /** The last moment of the grade's last day. */
    long gradeEnd(Grade g) {
        return today + (g.endDay + 1) * DAY - 1;
    }

    boolean gradeEnded(Grade g) {
        return gradeEnd(g) < System.currentTimeMillis();
    }

    long noticeTime(Notice n) {
        return today - n.daysAgo * DAY + 10 * 60 * 60 * 1000L;
    }

    int progress(User u, long courseId) {
        Integer p = u.progress.get(String.valueOf(courseId));
        return p == null ? 0 : p;
    }

    boolean isMember(User u, Grade g) {
        return g.users != null && g.users.contains(u.id);
    }

    /** Credits the user earned in the grade's courses of one status (1 required, 2 optional): finished courses count. */
    double earnedCredit(User u, Grade g, int status) {
        double sum = 0;
        for (GradeCourse gc : g.courses) {
            Course c = course(gc.courseId);
            if (gc.status == status && c != null && progress(u, c.id) >= 100) {
                sum += Double.parseDouble(c.credit);
            }
        }
        return sum;
    }

    boolean isCollected(User u, long courseId) {
        for (Collect c : seed.collections) {
            if (c.userId == u.id && c.courseId == courseId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the notice is shown to the user: system notices to everyone, training notices to the grade's members. */
    boolean noticeVisible(User u, Notice n) {
        if (n.type == 1) {
            return true;
        }
        Grade g = grade(n.gradeId);
        return g != null && isMember(u, g);
    }

    boolean isRead(User u, Notice n) {
        return n.readBy != null && n.readBy.contains(u.id);
    }

    static String credit(double d) {
        if (d == Math.floor(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    static String duration(int minutes) {
        if (minutes >= 60) {
            return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
        }
        return minutes + "分钟";
    }
}
