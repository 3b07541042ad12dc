/*
 * Shows the user's bound bank cards and lets a card be swiped open to delete it. Each onStart
 * sends a server request with the stored phone number and user id and parses the JSON reply into
 * CardBeanNew. If the reply holds no cards, a placeholder is shown that opens the add-card screen;
 * otherwise the inner adapter fills the ListView. The adapter shows each card's bank icon, name
 * and masked number, and its touch handler slides the row body and its delete label left together,
 * by at most the shared max distance. Deletion, by tapping the label or long-pressing the row,
 * goes to StatusCheckLoginUtils.isDeleteCard.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.BankLocalUtils;
import com.obbelix.p2pyichang.bean.CardBeanNew;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.AlertDialogUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.ParentOnTouchChildClickLinearLayout;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

/*
*银行卡
 */
public class CardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card list from the last successful reply; the adapter reads it by position, so it must not
     * change while the list is shown.
     */
    private List<CardBeanNew.ResultBean> result;
    private CardBeanNew bean;
    private ListView mLv;
    private RelativeLayout hasNotBindCard;
    /**
     * Farthest distance, in pixels, a row can slide left to reveal the delete label. It starts at
     * 300, is replaced by the label's measured width once a row is laid out, and the touch handler
     * falls back to 300 if it reads 0.
     */
    private float max = 300;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_cark);
        hasNotBindCard = (RelativeLayout) findViewById(R.id.bind_card_has_not_card);
        mLv = (ListView) Fid(R.id.lv);
    }

    @Override
    protected void initView() {
        hasNotBindCard.setOnClickListener(this);
        setTitleName("银行卡");
    }

    @Override
    protected void initData() {

    }

    /**
     * Loading here rather than in initData refreshes the list each time the screen becomes
     * visible, including on return from AddCardActivity.
     */
    @Override
    protected void onStart() {
        initDatas();
        super.onStart();
    }

    public void initDatas() {
        // Sends request code 4014 with the phone number and user id saved in SharedUtils; the
        // callback updates the views.
        new HttpRequestUtils(4014)
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        // A reply counts as successful only if its raw text contains "成功"; a null
                        // or other reply shows a toast and closes the screen, so nothing is
                        // parsed.
                        if (strData == null || !strData.contains("成功")) {
                            ToastUtils.showShortToast("查询失败！");
                            finish();
                            return;
                        }
                        bean = new Gson().fromJson(strData, CardBeanNew.class);
                        result = bean.getResult();
                        // A null or empty card list shows the placeholder, whose tap starts the
                        // add-card flow; otherwise the placeholder is hidden and a new adapter is
                        // attached.
                        if (result == null || result.size() == 0) {  //绑定银行卡为空
                            hasNotBindCard.setVisibility(View.VISIBLE);
                        } else {
                            hasNotBindCard.setVisibility(View.GONE);
                            initListView();  //绑定银行卡列表
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // On a network failure the screen stays open and keeps whatever it showed
                        // before.
                        ToastUtils.showShortToast("网络异常！");
                    }
                });
    }


    /**
     * 初始化银行卡列表
     */
    private void initListView() {
        // Guards against being called before a reply has been parsed or with an empty list.
        if (bean == null || result == null || result.size() == 0) return;
        mLv.setAdapter(new BindedBankApater());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_card_has_not_card:
                // Request code 33 identifies the add-card screen when its result comes back.
                startActivityForResult(new Intent(this, AddCardActivity.class), 33);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(resultCode);
        // Branches on the result code the started screen set, not on the request code.
        switch (resultCode) {
            case 33:
                initData();
                break;

        }
    }


    /**
     * Binds one card per row from the activity's result list and attaches the swipe, collapse and
     * delete handlers to that row.
     */
    class BindedBankApater extends BaseAdapter {


        @Override
        public int getCount() {
            return result == null ? 0 : result.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds or reuses a row view, then rebinds every listener and field for this position.
         * Rebinding is needed because a recycled view would otherwise keep listeners that point at
         * the card it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardBeanNew.ResultBean resultBean = result.get(position);
            ViewHolder mViewHolder;
            // Child views are looked up once per new row and kept in a ViewHolder stored as the
            // view's tag.
            if (convertView == null) {
                convertView = View.inflate(CardActivity.this,
                        R.layout.item_card_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.parent = (ParentOnTouchChildClickLinearLayout) convertView.findViewById(R.id.parent);
                mViewHolder.parent2 = (LinearLayout) convertView.findViewById(R.id.parent2);
                mViewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                mViewHolder.card_img = (ImageView) convertView
                        .findViewById(R.id.card_img);
                mViewHolder.bind_card_safe_card = (ImageView) convertView
                        .findViewById(R.id.bind_card_safe_card);
                mViewHolder.card_type = (TextView) convertView
                        .findViewById(R.id.card_type);
                mViewHolder.bind_card_card_number = (TextView) convertView
                        .findViewById(R.id.bind_card_card_number);
                mViewHolder.tvDelete = (TextView) convertView
                        .findViewById(R.id.tvDelete);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusCheckLoginUtils.isDeleteCard(CardActivity.this, resultBean.is_safe_card(), resultBean.getCard_id());
                }
            });
            ViewHolder finalHolder = mViewHolder;
            // The label's width is 0 until layout has run, so it is read in a global layout
            // callback instead of here.
            ViewTreeObserver vto = finalHolder.tvDelete.getViewTreeObserver();
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so it records the width once
                    // for each bind; the removal method has a different name before API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        finalHolder.tvDelete.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        finalHolder.tvDelete.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    max = finalHolder.tvDelete.getWidth();
                    Log.i("rex", "max--" + max);
                }
            };
            vto.addOnGlobalLayoutListener(onGlobalLayoutListener);
            // A long press on the row body starts the same delete check as tapping the label,
            // using this card's safe-card flag and card id.
            mViewHolder.rl.setOnLongClickListener(new View.OnLongClickListener() { //长按删除
                @Override
                public boolean onLongClick(View v) {
                    StatusCheckLoginUtils.isDeleteCard(CardActivity.this, resultBean.is_safe_card(), resultBean.getCard_id());
                    return true;
                }
            });
            // The row body and the delete label are always moved by the same amount so the label
            // stays right next to the body.
            final View TransView = finalHolder.rl;
            final View TransView2 = finalHolder.tvDelete;
            mViewHolder.rl.setOnClickListener(new View.OnClickListener() { //点击收缩
                @Override
                public void onClick(View v) {
                    // Tapping the row slides both views back from wherever they are to 0 over one
                    // second.
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(TransView, "translationX", TransView.getTranslationX(), 0f).setDuration(1000);
                    translationX.start();
                    ObjectAnimator translationX2 = ObjectAnimator.ofFloat(TransView2, "translationX", TransView2.getTranslationX(), 0f).setDuration(1000);
                    translationX2.start();
                }
            });

            // Swipe handler on the row's outer layout. x holds the raw X where the drag started
            // (-1 means not set), isMove records whether this gesture moved, and diff is the
            // current offset.
            mViewHolder.parent.setOnTouchListener(new View.OnTouchListener() {
                float x = -1;
                boolean isMove;
                float mx;

                private float diff;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (max == 0) max = 300;
                    // On touch down, a row that is already shifted snaps closed at once and the
                    // event is consumed. Otherwise false is returned, so clicks and long presses
                    // still reach the children.
                    if (event.getAction() == event.ACTION_DOWN) {
                        x = event.getRawX();
                        Log.i("rex", "ACTION_DOWN--" + x);
                        isMove = false;
                        if (TransView.getTranslationX() != 0f) {
                            TransView.setTranslationX(0f);
                            TransView2.setTranslationX(0f);
                            return true;
                        }
                        return false;
                    } else if (event.getAction() == event.ACTION_MOVE) {
                        // If no DOWN was seen, for example when a child took it, the first MOVE
                        // becomes the start point.
                        if (x == -1) {
                            x = event.getRawX();
                        }
                        mx = event.getRawX();
                        isMove = true;
                        diff = mx - x;
                        // The offset is clamped to -max on the left. With max 200, dragging 260
                        // pixels left gives diff -260, which is set to -200.
                        if (diff < -max) {
                            diff = -max;
                        }
                        // When the row already sits right of 0, a rightward drag cannot push it
                        // further than its current offset.
                        if (TransView.getTranslationX() > 0f && diff > TransView.getTranslationX()) {
                            diff = TransView.getTranslationX();
                        }
                        TransView.setTranslationX(diff);
                        TransView2.setTranslationX(diff);

                    } else if (event.getAction() == event.ACTION_UP) {
                        x = -1;
                        if (isMove) {
                            // On release after a drag, moving past half of max opens the row
                            // fully; less closes it. With max 200, diff -120 is below -100 and
                            // animates to -200, while diff -80 animates back to 0.
                            if (diff < -max / 2f) {
                                ObjectAnimator translationX = ObjectAnimator.ofFloat(TransView, "translationX", diff, -max).setDuration(1000);
                                translationX.start();
                                ObjectAnimator translationX2 = ObjectAnimator.ofFloat(TransView2, "translationX", diff, -max).setDuration(1000);
                                translationX2.start();
                            } else {
                                ObjectAnimator translationX = ObjectAnimator.ofFloat(TransView, "translationX", diff, 0f).setDuration(1000);
                                translationX.start();
                                ObjectAnimator translationX2 = ObjectAnimator.ofFloat(TransView2, "translationX", diff, 0f).setDuration(1000);
                                translationX2.start();
                            }
                            return true;
                        }
                        // A release without movement is not consumed, so the tap can still act as
                        // a click.
                        return false;
                    }
                    return true;
                }
            });

            // Safe cards get their own icon, and tapping it opens the bind-card dialog; other
            // cards get the quick-pay icon and no click listener.
            mViewHolder.bind_card_safe_card
                    .setImageResource(resultBean.is_safe_card() ? R.mipmap.icon_safe_card
                            : R.mipmap.kuaijiezhifu);
            mViewHolder.bind_card_safe_card
                    .setOnClickListener(resultBean.is_safe_card() ? onClickListener
                            : null);
            // The bank icon is looked up by bank name; when no entry matches, the image is not set
            // for this row.
            BankLocalUtils.BankLocalBean bank = BankLocalUtils.getInstance().findBanlByName(resultBean.getBank_name());
            if (bank != null) {
                mViewHolder.card_img.setImageResource(bank.getId());
            }
            mViewHolder.card_type.setText(resultBean.getBank_name());
            String oldforcode = resultBean.getCard_no();
            String formatNum = "";
            // Only the last four characters are kept: index i is shown when i > length - 5. A
            // 10-character number gives six asterisks followed by its last four digits. An empty
            // or null number shows "获取失败" instead.
            if (TextUtils.isEmpty(oldforcode)) {
                formatNum = "获取失败";
            } else {
                char[] cardNum = oldforcode.toCharArray();
                for (int i = 0; i < oldforcode.length(); i++) {
                    if (oldforcode.length() - 5 < i && i < oldforcode.length()) {
                        formatNum = formatNum + cardNum[i];
                    } else {
                        formatNum = formatNum + "*";
                    }
                }
            }
            mViewHolder.bind_card_card_number.setText(formatNum);

            return convertView;
        }

        class ViewHolder {
            ParentOnTouchChildClickLinearLayout parent;
            LinearLayout parent2;
            RelativeLayout rl;
            ImageView card_img;
            ImageView bind_card_safe_card;
            TextView card_type;
            TextView bind_card_card_number;
            TextView tvDelete;
        }

        /**
         * One shared listener for this adapter's safe-card icons; it inflates the bind-card dialog
         * layout and shows it through AlertDialogUtils.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View inflate = View.inflate(CardActivity.this, R.layout.dialog_bind_card, null);
                new AlertDialogUtils(inflate).show();
            }
        };
    }


}
