/*
 * Shows two lists of relative links in a tabbed, pull-to-refresh list, both loaded through one
 * RelativeMainRouteDataSource: tab 0 loads the relatives the user added, and tab 1 loads those who
 * added the user. View creation, each resume, each tab selection and each pull all call
 * loadRelativeMemberList, which picks the request by currentTab. Each response callback checks
 * currentTab again and drops the result if the tab changed in the meantime. Otherwise it builds a
 * fresh adapter for the list. Two add buttons open AddRelaActivity; tab 0 picks which one shows
 * from the list size, and tab 1 hides both.
 */
package com.calvatix.socialsecurity.module_reletive.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.util.TabLayoutUtil;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.adapter.MeAddWhoAdapter;
import com.calvatix.socialsecurity.module_reletive.adapter.WhoAddMeAdapter;
import com.calvatix.socialsecurity.module_reletive.data.source.RelativeMainRouteDataSource;
import com.calvatix.socialsecurity.module_reletive.flow.addrelative.AddRelaActivity;

import java.util.ArrayList;

import kotlin.Unit;

public class RelaSocialCardFragment extends Fragment {
    private TextView goOnAdd;
    private TextView goOnAddFlow;
    private RecyclerView relativeMemberRecyclerList;
    private SwipeRefreshLayout swipeRefreshLayout;
    RelativeMainRouteDataSource dataSource = new RelativeMainRouteDataSource();
    private TabLayout memberTypeTab;
    /**
     * Index of the selected tab, 0 or 1. The tab listener writes it, and it is read both when a
     * request starts and when its response arrives; any other value makes loadRelativeMemberList
     * do nothing.
     */
    private int currentTab = 0;

    /**
     * Shown in place of the list only when tab 1 gets a failed or empty result; tab 0 always hides
     * it.
     */
    private FrameLayout emptyContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rela_socilacard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = view.findViewById(R.id.empty_container);
        goOnAdd = view.findViewById(R.id.go_on_add);
        goOnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddRelaActivity.class));
            }
        });

        goOnAddFlow = view.findViewById(R.id.go_on_add_flow);
        goOnAddFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddRelaActivity.class));
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.relative_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorGreen, R.color.colorOrange, android.R.color.holo_red_light);
        // A pull reloads whichever tab is current; the spinner is cleared by stopRefresh inside
        // the response callbacks.
        swipeRefreshLayout.setOnRefreshListener(() -> loadRelativeMemberList());
        relativeMemberRecyclerList = view.findViewById(R.id.relative_member_list);
        relativeMemberRecyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        relativeMemberRecyclerList.setItemAnimator(new DefaultItemAnimator());
        relativeMemberRecyclerList.setHasFixedSize(false);
        memberTypeTab = view.findViewById(R.id.relative_member_type_tab);
        // Tabs are added before the listener is registered, so the automatic selection of the
        // first tab on addTab does not fire onTabSelected, and the initial load comes from the
        // explicit call below. Positions 0 and 1 must match the currentTab branches.
        memberTypeTab.addTab(memberTypeTab.newTab().setText("我添加了谁"));
        memberTypeTab.addTab(memberTypeTab.newTab().setText("谁添加了我"));
        memberTypeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Set before loading, because the load uses it to pick the request and the
                // callback compares against it.
                currentTab = tab.getPosition();
                loadRelativeMemberList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        TabLayoutUtil.setIndicator(memberTypeTab, 18, 18);
        loadRelativeMemberList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, for example after AddRelaActivity closes, so a newly added
        // relative appears.
        loadRelativeMemberList();

        try {
            // getTabAt returns null for a position with no tab, which would throw here; the catch
            // keeps resume from crashing.
            memberTypeTab.getTabAt(currentTab).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRelativeMemberList() {
        if (currentTab == 0) {
            // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE
            // on every path.
            dataSource.loadMeAddWhoList(new HttpObserver<>(getContext(), false, entity -> {
                // Stale result from before a tab switch; returning early keeps tab 1's view from
                // being overwritten with tab 0 data.
                if (currentTab != 0) {
                    return Unit.INSTANCE;
                }
                stopRefresh();
                relativeMemberRecyclerList.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
                if (entity != null && entity.getResultCode() != null) {
                    if (entity.getResultCode() == 0) {
                        // A null list is replaced so the size checks below cannot throw and the
                        // adapter receives an empty list.
                        if (entity.getData() == null) {
                            entity.setData(new ArrayList<>());
                        }

                        // The threshold is four. For example, 0 entries show goOnAdd with its
                        // first label, 2 entries show goOnAdd with the label goOnAddFlow also
                        // uses, and 5 entries hide goOnAdd and show goOnAddFlow.
                        if (entity.getData().size() >= 4) {
                            // Skips the update if the host activity is gone or finishing when the
                            // response lands.
                            if (goOnAdd != null && getActivity() != null && !getActivity().isFinishing()) {
                                goOnAdd.setVisibility(View.GONE);
                            }

                            if (goOnAddFlow != null && getActivity() != null && !getActivity().isFinishing()) {
                                goOnAddFlow.setVisibility(View.VISIBLE);
                                goOnAddFlow.setText("继续添加");
                            }
                        } else {
                            if (goOnAdd != null && getActivity() != null && !getActivity().isFinishing()) {
                                if (entity.getData().isEmpty()) {
                                    goOnAdd.setText("马上添加");
                                } else {
                                    goOnAdd.setText("继续添加");
                                }
                                goOnAdd.setVisibility(View.VISIBLE);
                            }

                            if (goOnAddFlow != null && getActivity() != null && !getActivity().isFinishing()) {
                                goOnAddFlow.setVisibility(View.GONE);
                            }
                        }

                        MeAddWhoAdapter adapter = new MeAddWhoAdapter(getActivity(), relativeMemberRecyclerList, new ArrayList<>());
                        adapter.setData(entity.getData());
                        relativeMemberRecyclerList.setAdapter(adapter);
                        stopRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                return Unit.INSTANCE;
            }));
        } else if (currentTab == 1) {
            dataSource.loadWhoAddMeList(new HttpObserver<>(getContext(), false, entity -> {
                if (currentTab != 1) {
                    return Unit.INSTANCE;
                }
                // Tab 1 stops the spinner before checking the response, so it ends even for a null response.
                stopRefresh();

                // Tab 1 hides both add buttons whatever the response.
                if (goOnAdd != null && getActivity() != null && !getActivity().isFinishing()) {
                    goOnAdd.setVisibility(View.GONE);
                }

                if (goOnAddFlow != null && getActivity() != null && !getActivity().isFinishing()) {
                    goOnAddFlow.setVisibility(View.GONE);
                }

                if (entity != null && entity.getResultCode() != null) {
                    // Only a successful, non-empty list reaches the adapter; a non-zero code, null
                    // data or zero entries show the empty container, while a null entity or null
                    // code leaves visibility untouched.
                    if (entity.getResultCode() == 0 && entity.getData() != null && entity.getData().size() > 0) {
                        relativeMemberRecyclerList.setVisibility(View.VISIBLE);
                        emptyContainer.setVisibility(View.GONE);
                        WhoAddMeAdapter adapter = new WhoAddMeAdapter(getContext(), relativeMemberRecyclerList, new ArrayList<>());
                        adapter.setData(entity.getData());
                        relativeMemberRecyclerList.setAdapter(adapter);
                    } else {
                        relativeMemberRecyclerList.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                    }
                }
                return Unit.INSTANCE;
            }));
        }
    }


    /**
     * Stops the spinner only while it is running; the null check covers a call before
     * onViewCreated sets the field.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
