/*
 * Robolectric tests for the team screens: routing from the main screen by team state, creating a
 * team, showing a pending join request, the member ranking with search, and a leader agreeing to
 * or refusing a request. Each test starts a fresh stub server and logs in by saving only the user
 * id, so the seeded user picked decides which screen and data appear. Screens load over the
 * network, so tests wait with Server.await, and awaitStarted waits for an activity that is started
 * only after a reply. The two audit tests share openJoinRequest, which opens the single pending
 * request from the team page and returns the audit screen for the caller to agree or refuse.
 */
package com.welnovik.ui.me.myteam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.adapter.TeamListAdapterForPrepraredMemberActivity;
import com.welnovik.model.JugeJoinRequestTeamDataBean;
import com.welnovik.ui.BrowserImageViewActivity;
import com.welnovik.ui.MainActivity;
import com.welnovik.ui.buyinsurance.car_insurance.FailMessageActivity;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
    }

    private static void login(int userId) {
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "userid", userId);
    }

    private static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one it
        // found in the one-element array instead of asking again after the wait; the array also
        // lets the lambda write to a captured local.
        Server.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent route(int userId) throws Exception {
        login(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the permission request
        // The team link's target depends on the server's answer, hence the wait for the started
        // intent.
        main.findViewById(R.id.tv_my_team).performClick();
        return awaitStarted(main);
    }

    @Test
    public void myTeamRoutesEachUserToItsScreen() throws Exception {
        // In the seed, user 5 has a pending join request, user 3 is a member and user 1 is in no
        // team, which matches the three screens.
        assertEquals(MyTeamForPrepraredMemberActivity.class.getName(), route(5).getComponent().getClassName());
        Intent member = route(3);
        assertEquals(MyTeamForMemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(CreateTeamFirstStepActivity.class.getName(), route(1).getComponent().getClassName());
    }

    private MyTeamForMemberActivity teamPage(Intent intent) throws Exception {
        final MyTeamForMemberActivity page = Robolectric.buildActivity(MyTeamForMemberActivity.class, intent).setup().get();
        // An adapter on the ranking list means the team data has arrived.
        Server.await(() -> ((ListView) page.findViewById(R.id.lv_rank)).getAdapter() != null);
        return page;
    }

    @Test
    public void createTeamRefusesEmptyNameAndCreatesOne() throws Exception {
        login(1);
        CreateTeamFirstStepActivity first = Robolectric.buildActivity(CreateTeamFirstStepActivity.class).setup().get();
        // goCreateTeamActivity is called directly with a null view.
        first.goCreateTeamActivity(null);
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        TextView button = SettingAndSuggestTest.findText(create.findViewById(R.id.title_bar), "创建");
        button.performClick();
        assertEquals("请输入团队名称", ShadowToast.getTextOfLatestToast());
        // An empty name is refused locally, before any request reaches the server.
        assertEquals(0, server.calls);

        ((EditText) create.findViewById(R.id.et_team_name)).setText("新星团队");
        button.performClick();
        // On success the team page is started.
        Intent page = awaitStarted(create);
        // The new team is stored next to the seeded one.
        assertEquals(2, server.table("teams").size());
        MyTeamForMemberActivity team = teamPage(page);
        assertEquals("新星团队", text(team.getWindow().getDecorView(), R.id.tv_team_name));
    }

    @Test
    public void createTeamWhenAlreadyInOneShowsFailThenTheTeam() throws Exception {
        login(3);
        // User 3 is already in a team, so the server refuses to create another.
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_team_name)).setText("第二团队");
        SettingAndSuggestTest.findText(create.findViewById(R.id.title_bar), "创建").performClick();
        Intent fail = awaitStarted(create);
        assertEquals(FailMessageActivity.class.getName(), fail.getComponent().getClassName());
        FailMessageActivity message = Robolectric.buildActivity(FailMessageActivity.class, fail).setup().get();
        assertEquals("您已加入团队，不能再创建团队", text(message.getWindow().getDecorView(), R.id.tv_fail_message));
        SettingAndSuggestTest.findText(message.getWindow().getDecorView(), "我知道了").performClick();
        // Dismissing the failure message opens the team page the user already belongs to and
        // finishes the message screen.
        Intent team = shadowOf(message).getNextStartedActivity();
        assertEquals(MyTeamForMemberActivity.class.getName(), team.getComponent().getClassName());
        assertTrue(message.isFinishing());
    }

    @Test
    public void pendingRequestShowsTheTeamTheLeaderAndTheRules() throws Exception {
        login(5);
        MyTeamForPrepraredMemberActivity activity = Robolectric.buildActivity(MyTeamForPrepraredMemberActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_team_list);
        // One row, for the team the request went to.
        Server.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", text(row, R.id.tv_leader_name));
        assertEquals("精英团队", text(row, R.id.tv_team_name));
        assertEquals("3人", text(row, R.id.tv_leader_ty_count));
        assertEquals("审核中", text(row, R.id.tv_status));
        row.findViewById(R.id.layout_call_team_leader).performClick();
        // Tapping the call area shows the leader's phone number in a dialog.
        assertEquals("13800000002", Server.dialogMessage());

        // the row reused for a team that lacks every value shows none of the first team's
        new TeamListAdapterForPrepraredMemberActivity(activity, java.util.Collections.singletonList(new JugeJoinRequestTeamDataBean()))
                .getView(0, row, list);
        // Every text view is emptied and the call area loses its click listener, so a recycled row
        // keeps nothing from the earlier team.
        for (int id : new int[]{R.id.tv_leader_name, R.id.tv_team_name, R.id.tv_leader_ty_count, R.id.tv_total_baofei, R.id.tv_team_leader_phone}) {
            assertEquals("", text(row, id));
        }
        assertFalse(row.findViewById(R.id.layout_call_team_leader).hasOnClickListeners());

        SettingAndSuggestTest.findText(activity.findViewById(R.id.title_bar), "规则").performClick();
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserImageViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(ConstantKey.SERVER_URL + "rule/joinTeamRule.jpg", rule.getStringExtra("url"));
        // Building the viewer confirms it starts with the rule URL extra.
        Robolectric.buildActivity(BrowserImageViewActivity.class, rule).setup();
    }

    @Test
    public void rankingMarksOwnRowAndOpensMembersAndSearch() throws Exception {
        MyTeamForMemberActivity page = teamPage(route(2));
        ListView rank = (ListView) page.findViewById(R.id.lv_rank);
        // Position 0 is a disabled String header above the month rows.
        assertFalse(rank.getAdapter().isEnabled(0));
        assertTrue(rank.getAdapter().getItem(0) instanceof String);
        // month rows: 王芳 8000, 刘洋 5000, then 李娜 (no premium this month)
        View own = rank.getAdapter().getView(3, null, rank);
        // The logged-in user's row shows 我 in red instead of the name.
        assertEquals("我", text(own, R.id.tv_user_name));
        assertEquals(page.getResources().getColor(R.color.red_color), ((TextView) own.findViewById(R.id.tv_user_name)).getCurrentTextColor());
        View first = rank.getAdapter().getView(1, null, rank);
        assertEquals("王芳", text(first, R.id.tv_user_name));
        // Ranking numbers start at 1.
        assertEquals("1", text(first, R.id.tv_rang_number));
        // Position 4 is another disabled header, right after the three month rows.
        assertFalse(rank.getAdapter().isEnabled(4));
        // Tapping a row's item area opens that member's info screen with the name and employee
        // number.
        first.findViewById(R.id.item).performClick();
        Intent info = shadowOf(page).getNextStartedActivity();
        MemberInfoActivity member = Robolectric.buildActivity(MemberInfoActivity.class, info).setup().get();
        assertEquals("王芳", text(member.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("WB0003", text(member.getWindow().getDecorView(), R.id.tv_employ_number));

        ((EditText) page.findViewById(R.id.et_search)).setText("刘");
        final ListView search = (ListView) page.findViewById(R.id.lv_search);
        Server.await(() -> search.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, search.getVisibility());
        View found = search.getAdapter().getView(0, null, search);
        assertEquals("刘洋", text(found, R.id.tv_user_name));
        // A search result carries the member's month rank, the same 2 as in the ranking.
        assertEquals("2", text(found, R.id.tv_rank_of_month));
        found.findViewById(R.id.layout_item).performClick();
        assertEquals(MemberInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private MemberCertificationInfoActivity openJoinRequest(MyTeamForMemberActivity page) throws Exception {
        final LinearLayout requests = (LinearLayout) page.findViewById(R.id.layout_join_requests);
        // One view is added to the layout for each pending request.
        Server.await(() -> requests.getChildCount() == 1);
        assertEquals("陈杰 申请加入团队", ((TextView) requests.getChildAt(0)).getText().toString());
        requests.getChildAt(0).performClick();
        // The request view starts the audit screen, which shows the applicant's identity number.
        MemberCertificationInfoActivity audit = Robolectric.buildActivity(MemberCertificationInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("110101199003071234", text(audit.getWindow().getDecorView(), R.id.tv_id_card_number));
        return audit;
    }

    @Test
    public void joinAuditAgreeAddsTheApplicantAndReloads() throws Exception {
        final MyTeamForMemberActivity page = teamPage(route(2));
        final MemberCertificationInfoActivity audit = openJoinRequest(page);
        audit.findViewById(R.id.layout_modify_mobile).performClick(); // the dialer needs no permission
        assertEquals(Intent.ACTION_DIAL, shadowOf(audit).getNextStartedActivity().getAction());
        // Agreeing adds user 5 to team row 0's members and marks users row 4 as audited.
        SettingAndSuggestTest.findText(audit.getWindow().getDecorView(), "同意").performClick();
        Server.await(audit::isFinishing);
        JsonArray members = server.table("teams").get(0).getAsJsonObject().getAsJsonArray("members");
        assertTrue(members.contains(new JsonPrimitive(5)));
        assertEquals(1, server.table("users").get(4).getAsJsonObject().get("audited").getAsInt());
        // After the reload the list holds two headers and four rows in each of two sections; the
        // month section had three rows before the applicant joined.
        Server.await(() -> ((ListView) page.findViewById(R.id.lv_rank)).getAdapter().getCount() == 2 + 4 + 4);
    }

    @Test
    public void joinAuditRefuseKeepsTheApplicantOut() throws Exception {
        org.robolectric.android.controller.ActivityController<MyTeamForMemberActivity> controller =
                Robolectric.buildActivity(MyTeamForMemberActivity.class, route(2)).setup();
        MyTeamForMemberActivity page = controller.get();
        MemberCertificationInfoActivity audit = openJoinRequest(page);
        // The team page is paused and stopped while the audit screen handles the refusal, as if
        // covered by it.
        controller.pause().stop();
        SettingAndSuggestTest.findText(audit.getWindow().getDecorView(), "拒绝").performClick();
        Server.await(audit::isFinishing);
        // Bringing the page back reloads its requests, so the request view disappears once the
        // reload returns.
        controller.restart().start().resume();
        final LinearLayout requests = (LinearLayout) page.findViewById(R.id.layout_join_requests);
        Server.await(() -> requests.getChildCount() == 0);
        JsonArray members = server.table("teams").get(0).getAsJsonObject().getAsJsonArray("members");
        assertFalse(members.contains(new JsonPrimitive(5)));
        // Refusing clears the request from the pending list without adding the applicant to the
        // members.
        assertEquals(0, server.table("teams").get(0).getAsJsonObject().getAsJsonArray("pending").size());
    }
}
