/*
 * Drives the user's profile screen. initView loads the stored user record and the red-dot flag,
 * binds every view and wires click handlers that open other activities. As its last step, it
 * creates the HTTP client and requests the user's counts. loadUserCounts posts the user id with
 * the stored token; on success it fills the four count labels on the UI thread, and otherwise it
 * sends message 0 to the handler, which shows a network-failure toast. onResume reloads the stored
 * record and refreshes the name, avatar and counts once the views exist.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.QueryNumBean;
import com.norvilio.music.bean.my.message.SystemBean;
import com.norvilio.music.ui.main.my.AboutUsActivity;
import com.norvilio.music.ui.main.my.MyDynamicActivity;
import com.norvilio.music.ui.main.my.MyFansActivity;
import com.norvilio.music.ui.main.my.MyFollowActivity;
import com.norvilio.music.ui.main.my.MyLikeActivity;
import com.norvilio.music.ui.main.my.address.MyAddressActivity;
import com.norvilio.music.ui.main.my.identity.MyIdentityActivity;
import com.norvilio.music.ui.main.my.merchantcenter.MyMerchantCenterActivity;
import com.norvilio.music.ui.main.my.message.MyNewMessageActivity;
import com.norvilio.music.ui.main.my.order.MyOrderActivity;
import com.norvilio.music.ui.main.my.order.refund.MyRefundActivity;
import com.norvilio.music.ui.main.my.question.QuestionnaireActivity;
import com.norvilio.music.ui.main.my.setting.MySettingActivity;
import com.norvilio.music.ui.main.my.setting.MySuggestActivity;
import com.norvilio.music.ui.main.my.shopping.MyShoppingCardActivity;
import com.norvilio.music.ui.main.my.userinfo.MyHelpActivity;
import com.norvilio.music.ui.main.my.userinfo.MyUserinfoActivity;
import com.norvilio.music.view.DrawableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The fragment itself is the click listener only for the address and setting entries; every other
 * view gets its own anonymous listener in initView.
 */
public class MineFragment extends BaseFragment<MyPresenter> implements ChatView, View.OnClickListener {
    public TextView addressLabel;
    public CircleImageView avatarView;
    public TextView cancelLabel;
    public OkHttpClient httpClient;
    public ConstraintLayout userInfoLayout;
    public ImageView messageEntry;
    public ImageView settingEntry;
    public CircleImageView messageDot;
    public TextView copyLabelA;
    public TextView copyLabelB;
    public TextView copyLabelC;
    public TextView copyLabelD;
    public DrawableTextView allOrderButton;
    public TextView dynamicNumText;
    public TextView dynamicEntry;
    public TextView fansNumText;
    public TextView fansEntry;
    public TextView followEntry;
    public TextView followNumText;
    public ImageView identityEntry;
    public TextView identityLabel;
    public TextView likeEntry;
    public TextView likeNumText;
    public ImageView merchantEntry;
    public TextView merchantLabel;
    public ImageView questionnaireEntry;
    public TextView showIdText;
    public ImageView shoppingCardEntry;
    public RecyclerView menuList;
    public ImageView addressEntry;
    public TextView userNameText;
    public ImageView waitCommentIcon;
    public ImageView waitPayIcon;
    public ImageView waitReceiveIcon;
    public ImageView refundIcon;
    public ImageView waitShipIcon;
    public PopupWindow copyPopup;
    /**
     * Read from storage in initView and onResume. Its id, token, name, show id and avatar are used
     * directly, so the userinfo entry must be present before initView runs.
     */
    public RegisterBean.DataBean userData;
    /**
     * A value of 1 shows the unread-message dot. It is re-read from storage in initView and on
     * each SystemBean event.
     */
    public Integer redDotFlag;

    /**
     * Bound to the looper of the thread that constructs the fragment. The HTTP callbacks run off
     * that thread and only send message 0 here, so the toast is shown from this looper. Returning
     * false also lets Handler.handleMessage run, which does nothing because it is not overridden.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                Toast.makeText(context, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    public void onVisible() {
    }

    public void onHidden() {
    }

    /**
     * Keys must match the titles given to SettingAdapter exactly. Any other string does nothing.
     */
    private void handleMenuItem(String str) {
        switch (str) {
            case "意见反馈":
                startActivity(new Intent(getActivity(), MySuggestActivity.class));
                return;
            case "问题帮助":
                startActivity(new Intent(getActivity(), MyHelpActivity.class));
                return;
            case "联系客服":
                showCopyPopup();
                return;
            case "关于我们":
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Changes the alpha of the whole host activity window. showCopyPopup sets 0.5 before showing,
     * and the popup's dismiss listener restores 1.0. getActivity must be non-null, so call this
     * only while the fragment is attached.
     */
    public final void setWindowAlpha(float alpha) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Sends an asynchronous POST with the body {"userId": ...} to the selectCount endpoint,
     * carrying the stored token in the Authenticator-token header. It runs from initClient and
     * from onResume, and httpClient must already be set before it is called.
     */
    public final void loadUserCounts() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userData.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The charset in the media type decides how the JSON string is encoded into the request
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Authenticator-token", userData.getToken());
        Request request = builder.url(ApiConfig.BASE_URL + "userservice/selectCount").post(requestBody).build();
        // OkHttp runs these callbacks on its own worker threads, so views are touched only inside
        // runOnUiThread and failures go through the handler.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs both HTTP status 200 and a code field of 200 inside the JSON body.
                // For example, status 200 with code 401 falls through to close the response and
                // send the failure message.
                if (response.code() == 200) {
                    // string() reads the whole body into memory, and Gson maps it onto
                    // QueryNumBean.
                    QueryNumBean queryNumBean = new Gson().fromJson(response.body().string(), QueryNumBean.class);
                    if (queryNumBean.getCode().intValue() == 200) {
                        // getActivity returns null once the fragment is detached. The update is
                        // then dropped by returning here, and no failure message is sent.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The follow and fans texts set here are later read back by the
                                // user-info click handler and sent as extras.
                                dynamicNumText.setText(String.valueOf(queryNumBean.getData().getDynamicNum()));
                                followNumText.setText(String.valueOf(queryNumBean.getData().getFollowNum()));
                                fansNumText.setText(String.valueOf(queryNumBean.getData().getFansNum()));
                                likeNumText.setText(String.valueOf(queryNumBean.getData().getLikeNum()));
                            }
                        });
                        return;
                    }
                }
                response.close();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Creates a fresh OkHttpClient on every call. It must be assigned before loadUserCounts runs,
     * because that method reads httpClient.
     */
    public final void initClient() {
        httpClient = new OkHttpClient();
        loadUserCounts();
    }


    /**
     * Must run on the inflated popup layout before showCopyPopup attaches listeners, because those
     * listeners read the fields set here.
     */
    public final void bindPopupViews(View view) {
        copyLabelD = view.findViewById(R.id.copyLabelD);
        copyLabelB = view.findViewById(R.id.copyLabelB);
        copyLabelA = view.findViewById(R.id.copyLabelA);
        copyLabelC = view.findViewById(R.id.copyLabelC);
        cancelLabel = view.findViewById(R.id.cancelLabel);
    }

    @Override
    public void initView(View view) {
        userData = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        // Only a stored 1 shows the dot here. Otherwise it keeps its layout visibility, and it is
        // hidden only when the message entry is clicked.
        redDotFlag = SpUtils.getInt("red");
        messageDot = view.findViewById(com.yalantis.ucrop.R.id.message);
        if (redDotFlag == 1) {
            messageDot.setVisibility(View.VISIBLE);
        }
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        messageEntry = view.findViewById(R.id.message_image_view);
        settingEntry = view.findViewById(R.id.setting_image_view);
        avatarView = view.findViewById(R.id.portrait_image_view);
        userNameText = view.findViewById(R.id.nickname_text_view);
        showIdText = view.findViewById(R.id.code);
        ImageView editImage = view.findViewById(R.id.edit);

        dynamicEntry = view.findViewById(R.id.dynamic_label);
        dynamicNumText = view.findViewById(R.id.dynamic_count);
        followEntry = view.findViewById(R.id.follow_label);
        followNumText = view.findViewById(R.id.follow_count);
        fansEntry = view.findViewById(R.id.fans_label);
        fansNumText = view.findViewById(R.id.fans_count);
        likeEntry = view.findViewById(R.id.like_label);
        likeNumText = view.findViewById(R.id.like_count);
        identityEntry = view.findViewById(R.id.identityEntry);
        identityLabel = view.findViewById(R.id.identityLabel);
        shoppingCardEntry = view.findViewById(R.id.shoppingCardEntry);
        TextView shoppingCardLabel = view.findViewById(R.id.shoppingCardLabel);
        addressEntry = view.findViewById(R.id.addressEntry);
        addressLabel = view.findViewById(R.id.addressLabel);

        questionnaireEntry = view.findViewById(R.id.questionnaireEntry);
        TextView questionnaireLabel = view.findViewById(R.id.questionnaireLabel);
        merchantEntry = view.findViewById(R.id.merchantEntry);
        merchantLabel = view.findViewById(R.id.merchantLabel);
        // Each text label forwards its tap to its icon with performClick. The icon's listener is
        // then the single place that opens the screen; here that is this fragment's onClick for
        // the address entry.
        addressLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressEntry.performClick();
            }
        });

        waitPayIcon = view.findViewById(R.id.waitPayIcon);
        waitShipIcon = view.findViewById(R.id.waitShipIcon);
        waitReceiveIcon = view.findViewById(R.id.waitReceiveIcon);
        waitCommentIcon = view.findViewById(R.id.waitCommentIcon);
        refundIcon = view.findViewById(R.id.refundIcon);
        allOrderButton = view.findViewById(R.id.allOrderButton);
        menuList = view.findViewById(R.id.service_recycler_view);
        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The two arrays pair by index, icon i with title i, so they must stay the same length.
        // The titles also serve as the keys that handleMenuItem matches on.
        int[] iconIds = {R.mipmap.advice, R.mipmap.consumer_hotline, R.mipmap.contact, R.mipmap.help_item};
        String[] titles = {"意见反馈", "联系客服", "关于我们", "问题帮助"};
        final SettingAdapter serviceAdapter = new SettingAdapter(getActivity(), iconIds, titles);
        menuList.setAdapter(serviceAdapter);
        // The visible ID is the showId field with an "ID: " prefix, not the userId that is sent
        // with the counts request.
        showIdText.setText("ID: " + userData.getShowId());
        userNameText.setText(userData.getUserName());
        RequestManager requestManager = Glide.with(avatarView);
        // The placeholder resource is set as a default option before load is called, so it applies
        // to this avatar request.
        requestManager.applyDefaultRequestOptions(new RequestOptions().placeholder(2131230880));
        requestManager.load(userData.getHeadPortraits()).into(avatarView);
        // The adapter's position argument is ignored, so only the title string chooses the action.
        serviceAdapter.setOnItemPickListener((str, position) -> handleMenuItem(str));
        addressEntry.setOnClickListener(this);
        settingEntry.setOnClickListener(this);
        messageEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening messages also clears the red dot on screen and stores red = 0. It stays
                // hidden until a stored 1 is read in initView or on a SystemBean event.
                startActivity(new Intent(getActivity(), MyNewMessageActivity.class));
                messageDot.setVisibility(View.GONE);
                SpUtils.put("red", 0);
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow and fans extras are the label texts as currently displayed. These are
                // the last values set by loadUserCounts, or the layout's initial text if no
                // request has finished yet.
                Intent intent = new Intent(getActivity(), MyUserinfoActivity.class).putExtra("TYPE", "PRIVATE");
                intent.putExtra("follow", followNumText.getText().toString());
                intent.putExtra("fans", fansNumText.getText().toString());
                startActivity(intent);
            }
        });
        identityLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identityEntry.performClick();
            }
        });
        identityEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyIdentityActivity.class));
            }
        });
        shoppingCardLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCardEntry.performClick();
            }
        });
        shoppingCardEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyShoppingCardActivity.class));
            }
        });

        questionnaireLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionnaireEntry.performClick();
            }
        });

        questionnaireEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), QuestionnaireActivity.class));
            }
        });

        merchantLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merchantEntry.performClick();
            }
        });
        merchantEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MyMerchantCenterActivity.class));
            }
        });

        // Tapping a count forwards to its label, so each pair of count and label (dynamic, follow,
        // fans and like) leads to one destination.
        dynamicNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicEntry.performClick();
            }
        });
        dynamicEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
            }
        });
        followNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followEntry.performClick();
            }
        });
        followEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyFollowActivity.class));
            }
        });
        fansNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansEntry.performClick();
            }
        });
        fansEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyFansActivity.class));
            }
        });
        likeNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeEntry.performClick();
            }
        });
        likeEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyLikeActivity.class));
            }
        });


        allOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
            }
        });
        waitPayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pos extra given to MyOrderActivity runs from 1 to 4 across the pay, ship,
                // receive and comment icons. The all-orders button sends no extra, and the refund
                // icon opens a separate activity.
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("pos", 1);
                startActivity(intent);
            }
        });

        waitShipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("pos", 2);
                startActivity(intent);
            }
        });

        waitReceiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("pos", 3);
                startActivity(intent);
            }
        });

        waitCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("pos", 4);
                startActivity(intent);
            }
        });

        refundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyRefundActivity.class);
                startActivity(intent);
            }
        });
        // initClient runs last, so the counts request starts only after all four count labels are
        // bound. Its callback writes to those labels.
        initClient();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public MyPresenter createPresenter() {
        return new MyPresenter();
    }

    /**
     * Builds the popup once and reuses it afterwards. Because copyPopup stays non-null after the
     * first call, its listeners are attached only once. Width -1 and height -2 are the
     * MATCH_PARENT and WRAP_CONTENT constants.
     */
    public final void showCopyPopup() {
        if (copyPopup == null) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.copy_popup, null, false);
            copyPopup = new PopupWindow(inflate, -1, -2);
            bindPopupViews(inflate);
            copyPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            copyPopup.setOutsideTouchable(true);
            // Each copy label first dismisses the popup, which fires the dismiss listener and
            // restores the window alpha. It then puts its own trimmed text on the clipboard and
            // confirms with a toast.
            copyLabelA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPopup.dismiss();
                    ((ClipboardManager) context.getSystemService("clipboard")).setText(copyLabelA.getText().toString().trim());
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });
            copyLabelB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPopup.dismiss();
                    ((ClipboardManager) context.getSystemService("clipboard")).setText(copyLabelB.getText().toString().trim());
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });
            copyLabelC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPopup.dismiss();
                    ((ClipboardManager) context.getSystemService("clipboard")).setText(copyLabelC.getText().toString().trim());
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });
            cancelLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPopup.dismiss();
                }
            });
            copyLabelD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPopup.dismiss();
                    ((ClipboardManager) context.getSystemService("clipboard")).setText(copyLabelD.getText().toString().trim());
                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                }
            });
            // Every way of dismissing goes through this listener: a copy label, cancel, or any
            // other dismiss call. The dim is therefore undone in one place rather than in each
            // handler.
            copyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
        // The dim is applied on every show, including reuses. dynamicEntry only supplies the
        // window token for placing the popup at the bottom of the screen.
        setWindowAlpha(0.5F);
        copyPopup.showAtLocation(dynamicEntry, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only the address icon and the setting icon open screens; any other view routed here is
     * ignored. Because the address label forwards its tap with performClick, the view passed here
     * is the icon.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.addressEntry) {
            if (id == R.id.setting_image_view) {
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                return;
            }
            return;
        }
        startActivity(new Intent(getActivity(), MyAddressActivity.class));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // userNameText is set only in initView, so this refresh is skipped until the views are
        // bound. After that, each resume re-reads the stored record, reloads the avatar and
        // repeats the counts request.
        if (userNameText != null) {
            userData = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
            userNameText.setText("ID: " + userData.getUserName());
            userNameText.setText(userData.getUserName());
            RequestManager requestManager = Glide.with(avatarView);
            requestManager.applyDefaultRequestOptions(new RequestOptions().placeholder(2131230880));
            requestManager.load(userData.getHeadPortraits()).into(avatarView);
            loadUserCounts();
        }
    }

    /**
     * EventBus delivers this event on the main thread, so the dot can be changed directly. The
     * event's contents are not read; only the stored red flag is checked. messageDot is null
     * before initView, hence the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemBean systemBean) {
        redDotFlag = SpUtils.getInt("red");
        if (redDotFlag == 1) {
            CircleImageView circleImageView = messageDot;
            if (circleImageView != null) {
                circleImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
