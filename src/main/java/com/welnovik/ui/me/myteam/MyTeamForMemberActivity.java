/*
 * Loads the team for the user in the intent and fills one list with a month ranking and a year
 * ranking under text headers. When that user is the team's leader, it also fills a column of
 * join-request rows. The loaded TeamRankBean in team is shared state: search skips its request
 * until it is set, and the join-request loads start only once loadTeam has succeeded. Typing in
 * the search box swaps the ranking list for a result list fed by a search request, and clearing
 * the box swaps them back. An EventBus message that a member was admitted reloads the team, which
 * for a leader also reloads the requests.
 */
package com.welnovik.ui.me.myteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welnovik.R;
import com.welnovik.adapter.MyTeamForLeaderAdapter;
import com.welnovik.adapter.SearchMemberAdapter;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.event.MessageEvent;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.SelfRecord;
import com.welnovik.model.TeamRankBean;
import com.welnovik.model.Userstable;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.JsonUtil;
import com.welnovik.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的团队: the team's month and year ranking, a member search and, for the leader, the pending
 * join requests.
 */
public class MyTeamForMemberActivity extends BaseActivity {
    /**
     * The user passed in the intent; its id chooses the team to load and is compared with the
     * team's leader id.
     */
    private Userstable user;
    /**
     * Null until loadTeam succeeds; onRestart and search test for null before using it.
     */
    private TeamRankBean team;
    private ListView lv_rank, lv_search;
    private LinearLayout layout_join_requests;
    /**
     * Final list shared with searchAdapter; it is cleared and refilled in place so the adapter
     * picks up new results through notifyDataSetChanged.
     */
    private final List<SelfRecord> searchResults = new ArrayList<>();
    private SearchMemberAdapter searchAdapter;

    public static void startActivity(Activity activity, Userstable user) {
        Intent intent = new Intent(activity, MyTeamForMemberActivity.class);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_for_member);
        user = (Userstable) getIntent().getSerializableExtra("user");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("我的团队", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        lv_rank = (ListView) findViewById(R.id.lv_rank);
        lv_search = (ListView) findViewById(R.id.lv_search);
        layout_join_requests = (LinearLayout) findViewById(R.id.layout_join_requests);
        searchAdapter = new SearchMemberAdapter(searchResults, this);
        lv_search.setAdapter(searchAdapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, deletions included, with the trimmed text.
                search(s.toString().trim());
            }
        });
        loadTeam();
    }

    private void loadTeam() {
        UserRetrofitUtil.getTeamRank(this, user.getId(), new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                Toast.makeText(MyTeamForMemberActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                if (result.getStatus() != 200 || result.getData() == null) {
                    Toast.makeText(MyTeamForMemberActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                team = JsonUtil.getSerializedObject(result.getData(), TeamRankBean.class);
                ((TextView) findViewById(R.id.tv_team_name)).setText(team.getTeamName());
                // Rows mix header strings with rank entries. With three month entries, the month
                // header is at index 0 and the entries at 1 to 3. The year header then lands at
                // index 4, so yearRank is 4, the index the adapter receives.
                List<Object> rows = new ArrayList<>();
                // Calendar.MONTH counts from 0, hence the +1: January gives "1月排行".
                rows.add((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月排行");
                rows.addAll(team.getMonthRank());
                int yearRank = rows.size();
                rows.add(Calendar.getInstance().get(Calendar.YEAR) + "年排行");
                rows.addAll(team.getYearRank());
                lv_rank.setAdapter(new MyTeamForLeaderAdapter(MyTeamForMemberActivity.this, rows, yearRank));
                // Only when the loaded team names this user as leader is the join-request section
                // filled; for anyone else it stays empty.
                if (team.getLeaderId() == user.getId()) {
                    loadJoinRequests();
                }
            }
        });
    }

    /** A request answered on another screen leaves the list when the page shows again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check covers a restart before the first load has returned, when no leader id is
        // known yet.
        if (team != null && team.getLeaderId() == user.getId()) {
            loadJoinRequests();
        }
    }

    private void loadJoinRequests() {
        // Uses team's id, so this must run only after team is set; both callers check that first.
        UserRetrofitUtil.getJoinRequests(this, team.getTeamId(), new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                // Clearing first means each reload replaces the rows instead of appending to them.
                layout_join_requests.removeAllViews();
                // The untyped data is turned back into JSON and parsed with a TypeToken to get a
                // typed list of Userstable.
                List<Userstable> applicants = JsonUtil.fromJson(JsonUtil.toJson(result.getData()),
                        new TypeToken<List<Userstable>>() {
                        }.getType());
                for (final Userstable applicant : applicants) {
                    TextView row = new TextView(MyTeamForMemberActivity.this);
                    row.setPadding(24, 24, 24, 24);
                    row.setText(applicant.getName() + " 申请加入团队");
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row captures its own applicant; the request is answered on that
                            // screen, and onRestart refreshes this list afterwards.
                            MemberCertificationInfoActivity.startActivity(MyTeamForMemberActivity.this, applicant, team.getTeamId());
                        }
                    });
                    layout_join_requests.addView(row);
                }
            }
        });
    }

    private void search(String keyword) {
        // An empty keyword, or a team not yet loaded, shows the ranking and sends no request.
        boolean searching = keyword.length() > 0 && team != null;
        lv_search.setVisibility(searching ? View.VISIBLE : View.GONE);
        lv_rank.setVisibility(searching ? View.GONE : View.VISIBLE);
        if (!searching) {
            return;
        }
        UserRetrofitUtil.searchMember(this, team.getTeamId(), keyword, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                List<SelfRecord> found = JsonUtil.fromJson(JsonUtil.toJson(result.getData()),
                        new TypeToken<List<SelfRecord>>() {
                        }.getType());
                // Replaces rather than appends, so the list shows the most recent response to
                // arrive.
                searchResults.clear();
                searchResults.addAll(found);
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        super.onEventMainThread(messageEvent);
        // Only the member-admitted key triggers a reload; every message still goes to the base
        // class first.
        if (ConstantKey.EVENT_BUS_AGREE_MEMBER_JOIN.equals(messageEvent.getMessage())) {
            loadTeam();
        }
    }
}
