// Part of the stand-in backend (see StandInServer): the family (guild) endpoints under
// /wowo-family/v1. Families live in memory: their info, members with their roles (1 leader,
// 2 deputy, 3 elder, 4 member), small groups and members' requests to leave. No app job creates
// a family, so createFamily is how a family comes to exist here. A family has up to three small
// rooms (those MainEndpoints created for it); its chat's PK entrance enters the newest. The
// square's pages end with an empty page (its cursor goes on past the last one).
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FamilyEndpoints implements Endpoints {

    public static final FamilyEndpoints INSTANCE = new FamilyEndpoints();

    private static final String P = "/wowo-family/v1";
    private static final int PAGE_SIZE = 20;
    /** The small rooms a family may have. */
    private static final int FAMILY_ROOMS = 3;

    /** A family, or a small group inside one (familyId set). */
    public static final class Group {
        public final String id;
        public final String familyId;
        public String name;
        public String cover = "";
        public String notice = "";
        /** Member accid -> role; a small group's leader has role 1, its members 4. */
        final Map<String, Integer> roles = new LinkedHashMap<>();

        Group(String id, String familyId, String name) {
            this.id = id;
            this.familyId = familyId;
            this.name = name;
        }

        public String type() {
            return familyId == null ? "1" : "2";
        }

        public Integer roleOf(String accid) {
            return roles.get(accid);
        }

        String owner() {
            for (Map.Entry<String, Integer> e : roles.entrySet()) {
                if (e.getValue() == 1) {
                    return e.getKey();
                }
            }
            return null;
        }
    }

    private static final class QuitRequest {
        final String itemId;
        final String familyId;
        final String accid;
        final String date;

        QuitRequest(String itemId, String familyId, String accid) {
            this.itemId = itemId;
            this.familyId = familyId;
            this.accid = accid;
            this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<QuitRequest> quitRequests = new ArrayList<>();
    private int nextId = 1001;
    private StandInServer server;

    @Override
    public synchronized void register(StandInServer server) {
        this.server = server;
        groups.clear();
        quitRequests.clear();
        server.on(P + "/group/page", r -> page(r));
        server.on(P + "/group/getFamilyGroupDetail", r -> familyDetail(r));
        server.on(P + "/group/getSmallGroupDetail", r -> smallGroupDetail(r));
        server.on(P + "/group/getGroupSimpleInfo", r -> simpleInfo(r));
        server.on(P + "/group/update", r -> update(r));
        server.on(P + "/group/createSmallGroup", r -> createSmallGroup(r));
        server.on(P + "/group/changeSmallOwner", r -> changeSmallOwner(r));
        server.on(P + "/member/join", r -> join(r));
        server.on(P + "/member/quit", r -> quit(r));
        server.on(P + "/member/fastQuitStatus", r -> fastQuitStatus(r));
        server.on(P + "/member/apply-quit", r -> applyQuit(r));
        server.on(P + "/member/notVerifyQuitStatus", r -> pendingQuits(r));
        server.on(P + "/member/apply-list", r -> quitList(r));
        server.on(P + "/member/agree-quit", r -> handleQuit(r, true));
        server.on(P + "/member/reject-quit", r -> handleQuit(r, false));
        server.on(P + "/member/family-members", r -> members(r, r.param("familyId")));
        server.on(P + "/member/small-group-members", r -> members(r, r.param("smallGroupId")));
        server.on(P + "/member/search", r -> search(r));
        server.on(P + "/member/query/family-inside", r -> inside(r));
        server.on(P + "/member/info", r -> memberInfo(r));
        server.on(P + "/group/listUserInGroups", r -> userGroups(r));
        server.on(P + "/member/batch-info", r -> batchInfo(r));
        server.on(P + "/family/priority/list", r -> priorities(r, false));
        server.on(P + "/family/priority/operate", r -> priorities(r, true));
        // The family chat's PK entrance: shown for a family with a room, which it enters (the newest).
        server.on("/wowo-live-room/v1/league/index/family", r -> {
            List<JsonObject> rooms = StandInServer.part(MainEndpoints.class).familyRooms(r.param("familyId"));
            JsonObject data = new JsonObject();
            data.addProperty("show", rooms.isEmpty() ? "0" : "1");
            data.addProperty("roomId", rooms.isEmpty() ? "" : rooms.get(0).get("id").getAsString());
            return StandInServer.ok(data);
        });
        // The small rooms a family may still create (the room drawer's create button).
        server.on("/wowo-live-room/v1/room/leftCountFamilySmallRoom", r -> {
            if (group(r.param("familyGroupId")) == null) {
                return StandInServer.error("404", "当前家族不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("leftCount", Math.max(0, FAMILY_ROOMS - StandInServer.part(MainEndpoints.class).familyRooms(r.param("familyGroupId")).size()));
            return StandInServer.ok(data);
        });
    }

    /** Creates a family led by this account and returns its id. */
    public synchronized String createFamily(String ownerAccid, String name) {
        Group family = new Group(String.valueOf(nextId++), null, name);
        family.roles.put(ownerAccid, 1);
        groups.put(family.id, family);
        return family.id;
    }

    /** The family or small group of this id, or null. */
    public synchronized Group group(String id) {
        return groups.get(id);
    }

    private Accounts.Account caller(StandInServer.Request r) {
        return server.accounts().of(r);
    }

    /** The account's family and its role there (familyId, role), as a login and a profile carry it; null outside one. */
    synchronized JsonObject userFamily(String accid) {
        Group family = familyOf(accid);
        if (family == null) {
            return null;
        }
        JsonObject userFamily = new JsonObject();
        userFamily.addProperty("familyId", family.id);
        userFamily.addProperty("role", family.roleOf(accid));
        return userFamily;
    }

    /** The family this account is a member of, or null. */
    private Group familyOf(String accid) {
        for (Group g : groups.values()) {
            if (g.familyId == null && g.roles.containsKey(accid)) {
                return g;
            }
        }
        return null;
    }

    private Group smallGroupOf(String familyId, String accid) {
        for (Group g : groups.values()) {
            if (familyId.equals(g.familyId) && g.roles.containsKey(accid)) {
                return g;
            }
        }
        return null;
    }

    /** The small groups of this family, oldest first. */
    public synchronized List<Group> smallGroups(String familyId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (familyId.equals(g.familyId)) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonObject user(String accid) {
        Accounts.Account account = server.accounts().byAccid(accid);
        JsonObject user = new JsonObject();
        user.addProperty("accid", accid);
        user.addProperty("nickName", account == null ? "" : account.nickname);
        String head = account == null ? null : account.fields.get("headImage");
        user.addProperty("headImg", head == null ? "" : head);
        user.addProperty("headImage", head == null ? "" : head);
        String sex = account == null ? null : account.fields.get("sex");
        user.addProperty("sex", sex == null ? "" : sex);
        String age = account == null ? null : account.fields.get("age");
        user.addProperty("age", age == null ? "" : age);
        return user;
    }

    private JsonObject info(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", g.id);
        o.addProperty("familyGroupId", g.familyId == null ? g.id : g.familyId);
        o.addProperty("groupName", g.name);
        o.addProperty("groupCover", g.cover);
        o.addProperty("groupNotice", g.notice);
        o.addProperty("groupType", g.type());
        o.addProperty("memberNum", g.roles.size());
        String owner = g.owner();
        if (owner != null) {
            o.add("ownerUserInfo", user(owner));
        }
        return o;
    }

    private JsonObject member(Group g, String accid) {
        JsonObject o = user(accid);
        o.addProperty("role", g.roles.get(accid));
        if (g.familyId == null) {
            Group small = smallGroupOf(g.id, accid);
            o.addProperty("smallGroupName", small == null ? "" : small.name);
        }
        return o;
    }

    private static int start(String pageParams) {
        try {
            return pageParams == null || pageParams.isEmpty() ? 0 : Integer.parseInt(pageParams);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String next(int start, int size) {
        return start + PAGE_SIZE < size ? String.valueOf(start + PAGE_SIZE) : "";
    }

    private synchronized JsonObject page(StandInServer.Request r) {
        List<Group> families = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.familyId == null) {
                families.add(g);
            }
        }
        int start = start(r.param("pageParams"));
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(families.size(), start + PAGE_SIZE); i++) {
            list.add(info(families.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("groups", list);
        // The square asks for its first page with an empty cursor and stops at an empty page, so
        // the cursor goes on past the last page.
        data.addProperty("pageParams", String.valueOf(start + list.size()));
        return StandInServer.ok(data);
    }

    private synchronized JsonObject familyDetail(StandInServer.Request r) {
        Group family = groups.get(r.param("familyGroupId"));
        if (family == null || family.familyId != null) {
            return StandInServer.error("404", "当前家族不存在");
        }
        Accounts.Account me = caller(r);
        Integer role = me == null ? null : family.roles.get(me.accid);
        Group mySmall = me == null ? null : smallGroupOf(family.id, me.accid);
        JsonObject data = new JsonObject();
        data.add("groupInfo", info(family));
        data.addProperty("memberRole", role == null ? 0 : role);
        data.addProperty("inSmallGroup", mySmall == null ? 0 : 1);
        data.addProperty("smallGroupId", mySmall == null ? "" : mySmall.id);
        data.addProperty("smallGroupName", mySmall == null ? "" : mySmall.name);
        data.addProperty("familyMemberNum", family.roles.size());
        JsonArray members = new JsonArray();
        for (String accid : family.roles.keySet()) {
            if (members.size() == 8) {
                break;
            }
            members.add(member(family, accid));
        }
        data.add("familyMemberInfos", members);
        JsonArray smalls = new JsonArray();
        for (Group g : smallGroups(family.id)) {
            smalls.add(info(g));
        }
        data.addProperty("smallGroupNum", smalls.size());
        data.add("smallGroupInfos", smalls);
        return StandInServer.ok(data);
    }

    private synchronized JsonObject smallGroupDetail(StandInServer.Request r) {
        Group small = groups.get(r.param("smallGroupId"));
        if (small == null || small.familyId == null) {
            return StandInServer.error("404", "当前小组不存在");
        }
        Accounts.Account me = caller(r);
        Integer role = me == null ? null : small.roles.get(me.accid);
        JsonObject data = new JsonObject();
        data.add("smallGroupInfo", info(small));
        data.add("familyGroupInfo", info(groups.get(small.familyId)));
        data.addProperty("memberRole", role == null ? 0 : role);
        return StandInServer.ok(data);
    }

    private synchronized JsonObject simpleInfo(StandInServer.Request r) {
        Group g = groups.get(r.param("groupId"));
        if (g == null) {
            return StandInServer.error("404", "群组不存在");
        }
        JsonObject data = new JsonObject();
        data.add("groupBaseInfo", info(g));
        return StandInServer.ok(data);
    }

    /** The leader of the group may change its name, cover and notice; a field left out stays. */
    private synchronized JsonObject update(StandInServer.Request r) {
        Group g = groups.get(r.param("groupId"));
        if (g == null) {
            return StandInServer.error("404", "群组不存在");
        }
        Accounts.Account me = caller(r);
        if (me == null || !Integer.valueOf(1).equals(g.roles.get(me.accid))) {
            return StandInServer.error("403", "没有修改权限");
        }
        if (r.params.containsKey("groupName")) {
            g.name = r.param("groupName");
        }
        if (r.params.containsKey("groupCover")) {
            g.cover = r.param("groupCover");
        }
        if (r.params.containsKey("groupNotice")) {
            g.notice = r.param("groupNotice");
        }
        JsonObject data = new JsonObject();
        data.add("groupInfo", info(g));
        return StandInServer.ok(data);
    }

    private synchronized JsonObject join(StandInServer.Request r) {
        Accounts.Account me = caller(r);
        if (me == null) {
            return StandInServer.error("401", "请先登录");
        }
        Group g = groups.get(r.param("groupId"));
        if (g == null) {
            return StandInServer.error("404", "群组不存在");
        }
        if (g.roles.containsKey(me.accid)) {
            return StandInServer.error("4001", "你已在该群组中");
        }
        if (g.familyId == null && familyOf(me.accid) != null) {
            return StandInServer.error("4002", "你已加入其他家族");
        }
        if (g.familyId != null && (!groups.get(g.familyId).roles.containsKey(me.accid)
                || smallGroupOf(g.familyId, me.accid) != null)) {
            return StandInServer.error("4003", "只能加入本家族的一个小组");
        }
        g.roles.put(me.accid, 4);
        return StandInServer.ok(new JsonObject());
    }

    /** Leaves a family (and with it its small group) or a small group; a leader can't leave. */
    private synchronized JsonObject quit(StandInServer.Request r) {
        Accounts.Account me = caller(r);
        Group g = groups.get(r.param("groupId"));
        if (me == null || g == null || !g.roles.containsKey(me.accid)) {
            return StandInServer.error("404", "你不在该群组中");
        }
        if (g.roles.get(me.accid) == 1) {
            return StandInServer.error("4004", "组长不能退出");
        }
        remove(g, me.accid);
        return StandInServer.ok(new JsonObject());
    }

    private void remove(Group g, String accid) {
        g.roles.remove(accid);
        if (g.familyId == null) {
            Group small = smallGroupOf(g.id, accid);
            if (small != null) {
                small.roles.remove(accid);
            }
        }
    }

    /** Members may leave a family at once only after a leave request; none has its fast quit. */
    private synchronized JsonObject fastQuitStatus(StandInServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("canFastQuit", 0);
        data.addProperty("remainTimes", 0);
        return StandInServer.ok(data);
    }

    private synchronized JsonObject applyQuit(StandInServer.Request r) {
        Accounts.Account me = caller(r);
        Group g = groups.get(r.param("groupId"));
        if (me == null || g == null || g.familyId != null || !g.roles.containsKey(me.accid)) {
            return StandInServer.error("404", "你不在该家族中");
        }
        if (g.roles.get(me.accid) == 1) {
            return StandInServer.error("4004", "族长不能退出家族");
        }
        for (QuitRequest q : quitRequests) {
            if (q.familyId.equals(g.id) && q.accid.equals(me.accid)) {
                return StandInServer.error("4005", "已提交退出申请");
            }
        }
        quitRequests.add(new QuitRequest(String.valueOf(nextId++), g.id, me.accid));
        return StandInServer.ok(new JsonObject());
    }

    private synchronized JsonObject pendingQuits(StandInServer.Request r) {
        int num = 0;
        for (QuitRequest q : quitRequests) {
            if (q.familyId.equals(r.param("familyGroupId"))) {
                num++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", num);
        return StandInServer.ok(data);
    }

    private synchronized JsonObject quitList(StandInServer.Request r) {
        Group family = groups.get(r.param("familyGroupId"));
        if (family == null) {
            return StandInServer.error("404", "当前家族不存在");
        }
        JsonArray list = new JsonArray();
        for (QuitRequest q : quitRequests) {
            if (q.familyId.equals(family.id)) {
                JsonObject o = member(family, q.accid);
                o.addProperty("itemId", q.itemId);
                o.addProperty("date", q.date);
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("userInfoList", list);
        data.addProperty("desc", "48小时");
        return StandInServer.ok(data);
    }

    /** The family leader agrees to a leave request (the member leaves) or ignores it. */
    private synchronized JsonObject handleQuit(StandInServer.Request r, boolean agree) {
        Accounts.Account me = caller(r);
        Group family = groups.get(r.param("groupId"));
        if (me == null || family == null || !Integer.valueOf(1).equals(family.roles.get(me.accid))) {
            return StandInServer.error("403", "没有操作权限");
        }
        for (Iterator<QuitRequest> it = quitRequests.iterator(); it.hasNext(); ) {
            QuitRequest q = it.next();
            if (q.itemId.equals(r.param("itemId")) && q.familyId.equals(family.id)) {
                it.remove();
                if (agree) {
                    remove(family, q.accid);
                }
                return StandInServer.ok(new JsonObject());
            }
        }
        return StandInServer.error("404", "申请不存在");
    }

    private synchronized JsonObject members(StandInServer.Request r, String groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            return StandInServer.error("404", "群组不存在");
        }
        List<String> accids = new ArrayList<>(g.roles.keySet());
        int start = start(r.param("pageParams"));
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(accids.size(), start + PAGE_SIZE); i++) {
            list.add(member(g, accids.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageParams", next(start, accids.size()));
        return StandInServer.ok(data);
    }

    /**
     * Members of the family or small group whose nickname holds the keyword. Source "1" (the
     * group's member picker) lists them all, of the sex that its filter sends if any, "2"
     * (choosing a new small group's leader) those in no small group, any other source all but
     * the leader.
     */
    private synchronized JsonObject search(StandInServer.Request r) {
        Group family = groups.get(r.param("groupId"));
        if (family == null) {
            return StandInServer.error("404", "当前家族不存在");
        }
        String keyword = r.param("keyword");
        JsonArray list = new JsonArray();
        for (String accid : family.roles.keySet()) {
            JsonObject o = member(family, accid);
            boolean free = family.roles.get(accid) != 1 && smallGroupOf(family.id, accid) == null;
            boolean listed = "1".equals(r.param("source"))
                    ? r.param("sex").isEmpty() || r.param("sex").equals(o.get("sex").getAsString())
                    : "2".equals(r.param("source")) ? free : family.roles.get(accid) != 1;
            if (o.get("nickName").getAsString().contains(keyword) && listed) {
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StandInServer.ok(data);
    }

    /** The family leader makes a member the leader of a new small group. */
    private synchronized JsonObject createSmallGroup(StandInServer.Request r) {
        Accounts.Account me = caller(r);
        Group family = groups.get(r.param("familyGroupId"));
        String target = r.param("targetAccid");
        if (me == null || family == null || !Integer.valueOf(1).equals(family.roles.get(me.accid))) {
            return StandInServer.error("403", "没有操作权限");
        }
        if (!family.roles.containsKey(target) || smallGroupOf(family.id, target) != null) {
            return StandInServer.error("4006", "该成员不能成为小组长");
        }
        Accounts.Account leader = server.accounts().byAccid(target);
        Group small = new Group(String.valueOf(nextId++), family.id,
                (leader == null ? target : leader.nickname) + "的小组");
        small.roles.put(target, 1);
        groups.put(small.id, small);
        return StandInServer.ok(info(small));
    }

    private synchronized JsonObject changeSmallOwner(StandInServer.Request r) {
        Accounts.Account me = caller(r);
        Group small = groups.get(r.param("smallGroupId"));
        String target = r.param("changeAccid");
        if (me == null || small == null || small.familyId == null
                || !Integer.valueOf(1).equals(groups.get(small.familyId).roles.get(me.accid))) {
            return StandInServer.error("403", "没有操作权限");
        }
        if (!groups.get(small.familyId).roles.containsKey(target)) {
            return StandInServer.error("4006", "该成员不能成为小组长");
        }
        String old = small.owner();
        if (old != null) {
            small.roles.put(old, 4);
        }
        small.roles.put(target, 1);
        return StandInServer.ok(new JsonObject());
    }

    private synchronized JsonObject inside(StandInServer.Request r) {
        Group family = groups.get(r.param("familyGroupId"));
        JsonObject data = new JsonObject();
        data.addProperty("status", family != null && family.roles.containsKey(r.param("targetAccid")) ? "1" : "0");
        return StandInServer.ok(data);
    }

    /** The family place of the account named by accid (the caller without it); {} outside one. */
    private synchronized JsonObject memberInfo(StandInServer.Request r) {
        String accid = r.param("accid");
        if (accid.isEmpty()) {
            Accounts.Account me = caller(r);
            accid = me == null ? "" : me.accid;
        }
        Group family = familyOf(accid);
        JsonObject data = new JsonObject();
        if (family != null) {
            Group small = smallGroupOf(family.id, accid);
            data.addProperty("accid", accid);
            data.addProperty("familyGroupId", family.id);
            data.addProperty("familyName", family.name);
            data.addProperty("smallGroupId", small == null ? "" : small.id);
            data.addProperty("role", family.roles.get(accid));
        }
        return StandInServer.ok(data);
    }

    /** The caller's family and small group, as the app's own group list reads them. */
    private synchronized JsonObject userGroups(StandInServer.Request r) {
        Accounts.Account me = caller(r);
        if (me == null) {
            return StandInServer.error("401", "请先登录");
        }
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (g.roles.containsKey(me.accid)) {
                list.add(info(g));
            }
        }
        JsonObject data = new JsonObject();
        data.add("groups", list);
        return StandInServer.ok(data);
    }

    /** The users of the comma-separated accids that have accounts, as a member card reads them. */
    private synchronized JsonObject batchInfo(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (String accid : r.param("accids").split(",")) {
            if (server.accounts().byAccid(accid) != null) {
                list.add(user(accid));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StandInServer.ok(data);
    }

    private static final String[] ROLE_NAMES = {"", "族长", "副族长", "长老", "成员"};
    private static final String[] ROLE_DESCS = {"", "", "协助族长管理家族", "管理家族房间", "家族的普通成员"};

    /**
     * The roles that the caller may give a member of lower role in its family (groupType "1") or
     * small group ("2", whose roles are only leader and member); operate gives the one coded.
     */
    private synchronized JsonObject priorities(StandInServer.Request r, boolean operate) {
        Accounts.Account me = caller(r);
        boolean small = "2".equals(r.param("groupType"));
        Group g = me == null ? null : familyOf(me.accid);
        if (g != null && small) {
            g = smallGroupOf(g.id, me.accid);
        }
        Integer mine = g == null ? null : g.roles.get(me.accid);
        Integer theirs = g == null ? null : g.roles.get(r.param("targetAccid"));
        if (mine == null || theirs == null || mine >= theirs) {
            return StandInServer.error("403", "没有操作权限");
        }
        JsonArray list = new JsonArray();
        for (int role = mine + 1; role < ROLE_NAMES.length; role++) {
            if (role == theirs || (small && role != 4)) {
                continue;
            }
            if (operate && String.valueOf(role).equals(r.param("priorityCode"))) {
                g.roles.put(r.param("targetAccid"), role);
                return StandInServer.ok(new JsonObject());
            }
            JsonObject item = new JsonObject();
            item.addProperty("code", String.valueOf(role));
            item.addProperty("name", "设为" + ROLE_NAMES[role]);
            item.addProperty("desc", ROLE_DESCS[role]);
            list.add(item);
        }
        if (operate) {
            return StandInServer.error("400", "不能设置该身份");
        }
        JsonObject data = new JsonObject();
        data.add("priorityInfos", list);
        return StandInServer.ok(data);
    }
}
