/*
 * Lists the logged-in user's online business notifications and lets the user search them, mark
 * them all read, or open one in a dialog that also marks it read on the server. Every request
 * builds an ApiService from the "local-app-server" entry of the server host map, with the
 * "/online/v2.0/mobile/" path and the user's token, and does nothing when that entry is absent.
 * onResume calls loadData, which either shows loading and fetches the list or, when logged out,
 * shows the empty state. Fetch and search both end in renderList, which replaces the adapter each
 * time; mark-all ends by refetching. The two view fields are set in onViewCreated and used by
 * every later callback, so those callbacks rely on the view having been created first.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.OnlineBizNotify;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class MessageFragment extends BaseFragment {

    /**
     * Hidden whenever the status view shows its empty or error state, and made visible again just
     * before content is rendered.
     */
    private RecyclerView messageListView;
    /**
     * Switches between the loading, empty, error and content states; its retry button reruns
     * loadData.
     */
    private MultipleStatusView mStatusView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        messageListView = view.findViewById(R.id.message_tab_list);
        messageListView.setHasFixedSize(false);
        messageListView.setItemAnimator(new DefaultItemAnimator());
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        messageListView.setLayoutManager(mLayoutManager);
        // Mark-all only runs when OthersUtils.tipToLogin returns true for this context.
        view.findViewById(R.id.one_key_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OthersUtils.tipToLogin(MessageFragment.this.getContext())) {
                    oneKeyRead();
                }
            }
        });
        // Captured by the search click listener, so the text is read at click time, not when the
        // view is created.
        EditText searchInput = view.findViewById(R.id.message_search_input);
        view.findViewById(R.id.message_action_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OthersUtils.tipToLogin(getContext())) {
                    searchList(searchInput.getText());
                }
            }
        });
        mStatusView = view.findViewById(R.id.status_view);
        mStatusView.setOnRetryClickListener(view1 -> loadData());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so read state and login changes made elsewhere show up when
        // the user returns to this screen.
        loadData();
    }

    private void loadData() {
        // When logged out, no request is made and only the empty state is shown.
        if (AppSingleton.getInstance().getLogin()) {
            mStatusView.showLoading();
            loadList();
        } else {
            mStatusView.showEmpty();
            messageListView.setVisibility(View.GONE);
        }
    }

    private void searchList(Editable searchName) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class);
            // A null Editable is sent as a null search argument.
            Observable<ResponseEntity<List<OnlineBizNotify>>> observable = apiService.searchList(AppSingleton.getInstance().getToken(), searchName == null ? null : searchName.toString());
            ApiManager.INSTANCE.toSubscribe(observable, new HttpObserver<ResponseEntity<List<OnlineBizNotify>>>(getContext(), true, response -> {
                // On success this shows the content view even when the result is empty, unlike
                // loadList, which switches to the empty state for an empty list.
                if (response.getResultCode() == 0) {
                    messageListView.setVisibility(View.VISIBLE);
                    mStatusView.showContent();
                    renderList(response.getData());
                } else {
                    showError(ApiException.getApiExceptionMessage(response));
                }
            }));
        }
    }

    private void oneKeyRead() {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class);
            Observable<ResponseEntity<Object>> observable = apiService.readOnlineBizNotify(AppSingleton.getInstance().getToken());
            ApiManager.INSTANCE.toSubscribe(observable, new HttpObserver<ResponseEntity<Object>>(getContext(), true, response -> {
                // Success refetches the whole list instead of changing items locally, so the read
                // colours come from the server's isRead values.
                if (response.getResultCode() == 0) {
                    loadList();
                } else {
                    showError(ApiException.getApiExceptionMessage(response));
                }
            }));
        }
    }

    private void loadList() {
        // When the host entry is missing nothing happens, and the status view keeps whatever state
        // loadData last set, such as loading.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            Observable<ResponseEntity<List<OnlineBizNotify>>> observable =
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class)
                            .loadUserOnlineBizNotify(AppSingleton.getInstance().getToken());
            // Uses a plain DefaultObserver, so this method handles its own outcomes: an empty or
            // null list gives the empty state, a non-zero result code gives the error state plus a
            // dialog, and a transport error gives the error state plus a toast.
            ApiManager.INSTANCE.toSubscribe(observable, new DefaultObserver<ResponseEntity<List<OnlineBizNotify>>>() {
                @Override
                public void onNext(ResponseEntity<List<OnlineBizNotify>> response) {
                    if (response.getResultCode() == 0) {
                        // Both a null list and a list of size 0 count as empty.
                        if (response.getData() == null || response.getData().size() <= 0) {
                            mStatusView.showEmpty();
                            messageListView.setVisibility(View.GONE);
                        } else {
                            messageListView.setVisibility(View.VISIBLE);
                            mStatusView.showContent();
                            renderList(response.getData());
                        }
                    } else {
                        mStatusView.showError();
                        messageListView.setVisibility(View.GONE);
                        showError(ApiException.getApiExceptionMessage(response));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mStatusView.showError();
                    messageListView.setVisibility(View.GONE);
                    // The toast shows the exception's toString, which includes its class name and
                    // message.
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void renderList(List<OnlineBizNotify> dataList) {
        // A new adapter is created on every call and replaces the previous one. The binder sets
        // the three texts and picks the text colour from isRead.
        BaseRecyclerAdapter<OnlineBizNotify> Adapter =
                new BaseRecyclerAdapter<OnlineBizNotify>(R.layout.message_tab_item, dataList, (view, item, position) -> {
                    ((TextView) view.findViewById(R.id.tab_message_type)).setText(item.getTitle());
                    ((TextView) view.findViewById(R.id.tab_message_publish_date)).setText(item.getCreateTime());
                    ((TextView) view.findViewById(R.id.tab_message_content)).setText(item.getContent());
                    // Only an isRead of "1" greys the row; any other value, null included, shows
                    // it in the dark colour.
                    if ("1".equals(item.getIsRead())) {
                        ((TextView) view.findViewById(R.id.tab_message_type)).setTextColor(Color.parseColor("#9e9e9e"));
                        ((TextView) view.findViewById(R.id.tab_message_publish_date)).setTextColor(Color.parseColor("#9e9e9e"));
                        ((TextView) view.findViewById(R.id.tab_message_content)).setTextColor(Color.parseColor("#9e9e9e"));
                    } else {
                        ((TextView) view.findViewById(R.id.tab_message_type)).setTextColor(Color.parseColor("#1f1f1f"));
                        ((TextView) view.findViewById(R.id.tab_message_publish_date)).setTextColor(Color.parseColor("#1f1f1f"));
                        ((TextView) view.findViewById(R.id.tab_message_content)).setTextColor(Color.parseColor("#1f1f1f"));
                    }
                    // The listener changes the colours of the bound row view captured from the
                    // binder, not of the clicked argument.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            // Only an isRead of "0" greys the row and sends readMsg. The item's
                            // isRead field is not changed here, so clicking the same item again
                            // sends the request again until the list is reloaded.
                            if ("0".equals(item.getIsRead())) {
                                ((TextView) view.findViewById(R.id.tab_message_type)).setTextColor(Color.parseColor("#9e9e9e"));
                                ((TextView) view.findViewById(R.id.tab_message_publish_date)).setTextColor(Color.parseColor("#9e9e9e"));
                                ((TextView) view.findViewById(R.id.tab_message_content)).setTextColor(Color.parseColor("#9e9e9e"));
                                readMsg(item.getId());
                            }
                            // The dialog opens on every click, read or not, with the content as
                            // its message and the title as its heading.
                            AppDialog.INSTANCE.titleDialogWithSingleButton(getContext(), item.getContent(), item.getTitle(), "确定", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                }
                            }).show();
                        }
                    });
                    // The binder is a Kotlin function type that returns Unit, so the Java lambda
                    // must return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
        messageListView.setAdapter(Adapter);
    }

    /**
     * Sends the mark-read request for one notification and only logs the outcome. The row was
     * already greyed by the caller, and nothing in the UI changes if the request fails.
     */
    private void readMsg(String id) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class);
            Observable<ResponseEntity<Object>> observable = apiService.readUserNotify(AppSingleton.getInstance().getToken(), id);
            ApiManager.INSTANCE.toSubscribe(observable, new DefaultObserver<ResponseEntity<Object>>() {
                @Override
                public void onNext(ResponseEntity<Object> response) {
                    L.d("readUserNotify response" + response.getResultCode());
                }

                @Override
                public void onError(Throwable e) {
                    L.d("readUserNotify onError" + e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Skips the dialog when the fragment has no activity or the activity is finishing, because
     * these responses arrive asynchronously and may come after the screen has started to close.
     */
    private void showError(String content) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AppDialog.INSTANCE.dialogWithSingleButton(getContext(), content, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    // Dismisses the dialog only if the callback received one.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                }
            }).show();
        }
    }
}
