/*
 * Shows a verification code as a row of boxes, each displaying one character, while the real
 * typing goes into a hidden 1x1 numeric editor stacked over the row. Each edit flows from that
 * editor's text watcher into setVerificationCode, which rebuilds mCodes, repaints every box and
 * its highlight in showVerificationCode, and then reports to the listener through setCallBack. A
 * long press opens a paste popup that reads the clipboard and, for a six-digit string, writes it
 * into the same editor, so pasted and typed input take the same path. onMeasure feeds the measured
 * width back into the per-box margins.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SecurityCodeView extends RelativeLayout {

    private static final String TAG = "SecurityCodeView";

    private Context mContext;
    private TextView[] mTextViews; //装载输入框的数组
    /**
     * Holds one single-character string per filled box, in order. Its size never exceeds
     * mBoxNumber and is used as the count of filled boxes.
     */
    private final List<String> mCodes = new ArrayList<>(); //TextView对应的字符
    /**
     * Created on the first long press and reused after that.
     */
    private PopupWindow mPastePopupWindow;
    /**
     * Hidden editor that receives keyboard and paste input. Its text is the source for mCodes.
     */
    private NoPasteEditText mEditText;

    //输入框个数
    private int mBoxNumber;
    //输入框大小
    private int mBoxSize;
    //输入框可用 width
    private int mViewWidth;
    //盒子间隔
    private int mBoxSpacing;
    //是否使用固定间隔 默认均分
    private boolean isBisect;
    //字体颜色
    private int mTextColor;
    //文本大小
    private float mTextSize;
    //盒子默认背景颜色
    private int mBoxDefaultBackground;
    //盒子获得焦点背景
    private int mBoxInputBackground;

    private LinearLayout mLinearLayout;

    private OnVerificationCodeChangeListener mOnVerificationCodeChangeListener;
    /**
     * Lets onStartInput fire once per input session. It is cleared on the first text change while
     * a listener is set, and clear() sets it again.
     */
    private boolean mStartInput = true;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //初始化一系列参数和UI
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        mBoxNumber = typedArray.getInteger(R.styleable.VerificationCodeView_box_number, 6);
        mBoxSize = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_box_size, 120);
        mTextColor = typedArray.getColor(R.styleable.VerificationCodeView_text_color, Color.BLACK);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_text_size, 20);
        mBoxDefaultBackground = typedArray.getResourceId(R.styleable.VerificationCodeView_box_default_background, -1);
        mBoxInputBackground = typedArray.getResourceId(R.styleable.VerificationCodeView_box_input_background, -1);
        if (mBoxDefaultBackground < 0) {
            mBoxDefaultBackground = -1;
        }
        // Fixed spacing is used only when the box_spacing attribute is present. Otherwise the
        // boxes share the free width evenly.
        isBisect = typedArray.hasValue(R.styleable.VerificationCodeView_box_spacing);
        if (isBisect) {
            mBoxSpacing = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_box_spacing, 0);
        }
        // initView runs before recycle() but reads only the fields already copied out of the
        // TypedArray.
        initView();
        typedArray.recycle();
    }

    //初始化TextView容器布局、文本显示框容器布局、透明输入框、事件
    private void initView() {
        mTextViews = new TextView[mBoxNumber];

        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //用TextView 代替editText填充到已经准备好的布局中
        for (int i = 0; i < mBoxNumber; i++) {
            final TextView textView = new TextView(mContext);

            textView.setLayoutParams(getBoxLayoutParams(i));
            textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mTextColor);
            textView.setTextSize(COMPLEX_UNIT_PX, mTextSize);
            textView.setInputType(InputType.TYPE_CLASS_NUMBER);
            textView.setPadding(0, 0, 0, 0);

            if (i == 0) {
                // Only the first box starts highlighted, because that is where the first character
                // goes.
                setTextViewInputBackground(textView);
            } else {
                setTextViewDefaultBackground(textView);
            }

            mTextViews[i] = textView;
            mLinearLayout.addView(textView);
        }

        addView(mLinearLayout);

        // The editor is added after the box row, so it is drawn on top of the row and receives
        // touches.
        mEditText = new NoPasteEditText(mContext);
        initEdittext(mEditText);
        addView(mEditText);

        this.setOnClickListener(v -> {
            //获取焦点，光标出现
            mEditText.requestFocus();
            //弹出键盘
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    SoftKeyBoardUtil.showSoftKeyBoard(getContext(), mEditText);
                }
            });
        });

        this.setOnLongClickListener(v -> {
            showPaste();
            return true;
        });

    }

    private void initEdittext(NoPasteEditText editText) {
        // A 1x1 size keeps the editor practically invisible. The text and cursor are shown only
        // through the boxes.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, mLinearLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mLinearLayout.getId());
        editText.setLayoutParams(layoutParams);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setBackground(null);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMaxLines(1);
        // Caps typed text at one character per box, so the editor never holds more than mBoxNumber
        // characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBoxNumber)});
        editText.setGravity(Gravity.CENTER_VERTICAL);

        editText.setCursorVisible(false);

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (mStartInput) {
                    if (mOnVerificationCodeChangeListener != null) {
                        // The flag is cleared before the callback, so a further change made during
                        // onStartInput does not fire it again.
                        mStartInput = false;
                        mOnVerificationCodeChangeListener.onStartInput();
                    }
                }

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Flog.d(TAG, "onTextChanged-> s=" + s);
            }

            public void afterTextChanged(Editable code) {
                if (code != null) {
                    Flog.d(TAG, "afterTextChanged-> s=" + code);
                    // Every edit, including a deletion, rebuilds all the boxes from the full
                    // current text instead of applying a delta.
                    setVerificationCode(code.toString());
                }
            }
        });

        getEditTextFocus(editText);


    }

    private void showPaste() {
        if (mPastePopupWindow == null) {
            initPopupWindow();
        }

        // A drop-down anchored to the first box appears below it. The negative y offset of the box
        // height plus 80 px moves it up to sit above the row.
        mPastePopupWindow.showAsDropDown(mTextViews[0], 0, -(mBoxSize + 80));
        SoftKeyBoardUtil.hideSoftKeyBoard(this.getContext(), mEditText);
    }

    private void initPopupWindow() {
        mPastePopupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView pasteView = new TextView(mContext);
        pasteView.setText("粘贴");
        pasteView.setTextSize(14);
        pasteView.setTextColor(Color.BLACK);
        pasteView.setBackgroundResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_verifocation_code_paste_bg"));
        pasteView.setPadding(60, 30, 60, 30);

        pasteView.setOnClickListener((v) -> {
            // A paste is written into the hidden editor, which then updates mCodes and the boxes.
            mPastePopupWindow.dismiss();

            String pasteStr = getClipboardString();
            // Only a string of exactly six ASCII digits gets past this check. An empty clipboard
            // also fails here, because getClipboardString returns "".
            if (!isNumeric(pasteStr)) {
                Flog.d(TAG, "paste text: " + pasteStr);
                ToastManager.showToast(getContext(), "粘贴的验证码格式错误，请重试");
                return;
            }

            mEditText.setText(pasteStr);
            // Moves the selection to the end of the pasted text so that further typing or deleting
            // acts at the end.
            mEditText.setSelection(mEditText.getText().length());

        });

        mPastePopupWindow.setContentView(pasteView);
        mPastePopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPastePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        // A focusable, outside-touchable popup with a background drawable closes when the user
        // taps outside it.
        mPastePopupWindow.setFocusable(true);
        mPastePopupWindow.setTouchable(true);
        mPastePopupWindow.setOutsideTouchable(true); // 可触

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        mPastePopupWindow.setBackgroundDrawable(colorDrawable);

    }

    private String getClipboardString() {
        // Stays "" for every early return and for any exception, so callers never receive null.
        String clipDataText = "";
        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) {
                return clipDataText;
            }
            //读取剪切板
            ClipData clipData = cm.getPrimaryClip();
            if (clipData == null) {
                return clipDataText;
            }
            ClipDescription clipDescription = clipData.getDescription();
            if (clipDescription == null || !clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return clipDataText;
            }

            // Only the first clip item is read, and only after the MIME check has confirmed that
            // the clip holds plain text.
            CharSequence chars = clipData.getItemAt(0).getText();
            if (TextUtils.isEmpty(chars)) {
                return clipDataText;
            }

            clipDataText = chars.toString();
        } catch (Exception e) {
            Flog.d(TAG, "getClipboardString Exception: " + e);
        }
        return clipDataText;
    }

    /**
     * Builds the size and margins for box number position. In fixed mode each side gets half of
     * mBoxSpacing: for example, 30 gives 15 + 15 between boxes and 15 at each outer edge, and an
     * odd value loses one pixel to integer division.
     */
    public LinearLayout.LayoutParams getBoxLayoutParams(int position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mBoxSize, mBoxSize);
        if (isBisect) {
            params.leftMargin = mBoxSpacing / 2;
            params.rightMargin = mBoxSpacing / 2;
        } else {
            // Splits the free width into mBoxNumber + 1 equal gaps. For example, width 1000, size
            // 120 and 6 boxes give (1000 - 720) / 7 = 40: the first box gets 40 on its left, the
            // last gets 40 on its right, and each inner gap is 20 + 20. Before the first
            // onMeasure, mViewWidth is 0 and the result is negative.
            int spacing = (mViewWidth - (mBoxSize * mBoxNumber)) / (mBoxNumber + 1);
            if (position == 0) {
                params.leftMargin = spacing;
                params.rightMargin = spacing / 2;
            } else if (position == mBoxNumber - 1) {
                params.leftMargin = spacing / 2;
                params.rightMargin = spacing;
            } else {
                params.leftMargin = spacing / 2;
                params.rightMargin = spacing / 2;
            }
        }

        params.gravity = Gravity.CENTER;
        return params;
    }

    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The length is fixed at six here and does not follow mBoxNumber.
        Pattern pattern = Pattern.compile("\\d{6}");
        return pattern.matcher(str).matches();
    }

    private void setVerificationCode(String inputCode) {
        String code = inputCode != null ? inputCode : "";
        mCodes.clear();
        for (int i = 0; i < code.length(); i++) {
            // Drops any characters past mBoxNumber, so mCodes never outgrows the boxes.
            if (mCodes.size() < mBoxNumber) {
                mCodes.add(String.valueOf(code.charAt(i)));
            }
        }
        showVerificationCode();
    }


    //将数字一个个显示在TextView上
    private void showVerificationCode() {
        int position = mCodes.size();
        //当前输入的位置
        int number = Math.min(position, mBoxNumber - 1);
        for (int i = 0; i < mBoxNumber; i++) {
            TextView textView = mTextViews[i];
            if (position > i) {
                textView.setText(mCodes.get(i));
            } else {
                textView.setText("");
            }
            if (i == number) {
                setTextViewInputBackground(textView);
            } else {
                setTextViewDefaultBackground(textView);
            }
        }
        setCallBack();
    }

    private void setTextViewDefaultBackground(TextView textView) {
        if (textView == null) {
            return;
        }

        // A value above zero is treated as a drawable resource. Otherwise the value is used as a
        // color, and the -1 fallback is opaque white.
        if (mBoxDefaultBackground > 0) {
            textView.setBackgroundResource(mBoxDefaultBackground);
        } else {
            textView.setBackgroundColor(mBoxDefaultBackground);
        }
    }

    private void setTextViewInputBackground(TextView textView) {
        if (textView == null) {
            return;
        }

        // Without an input background resource this does nothing, so the box keeps whatever
        // background it already has.
        if (mBoxInputBackground > 0) {
            textView.setBackgroundResource(mBoxInputBackground);
        }
    }

    //文字改变回调
    private void setCallBack() {
        if (mOnVerificationCodeChangeListener == null) {
            return;
        }
        // A full set of boxes reports onComplete. Any shorter code, including an empty one,
        // reports onTextChange.
        if (mCodes.size() == mBoxNumber) {
            mOnVerificationCodeChangeListener.onComplete(getVerificationCode());
        } else {
            mOnVerificationCodeChangeListener.onTextChange(getVerificationCode());
        }
    }

    //获取字符串
    private String getVerificationCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : mCodes) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    public void clear() {
        mCodes.clear();
        // Clearing the editor goes through the text watcher, which already repaints the boxes and
        // reports onTextChange(""). mStartInput is reset only after this, so the clear itself does
        // not fire onStartInput.
        mEditText.setText("");
        mStartInput = true;
        // Repaints a second time, which reports onTextChange("") once more to any listener.
        showVerificationCode();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Margins depend on the measured width, so they are recomputed on every measure pass.
        mViewWidth = getMeasuredWidth();
        updateEditTextMargin();
    }

    private void updateEditTextMargin() {
        for (int position = 0; position < mBoxNumber; position++) {
            // Each box gets fresh layout params, which requests a new layout with the updated
            // margins.
            mLinearLayout.getChildAt(position).setLayoutParams(getBoxLayoutParams(position));
        }

    }

    /**
     * Called once from initEdittext, so the hidden editor holds focus as soon as the view is
     * built.
     */
    private void getEditTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //获取焦点，光标出现
        editText.requestFocus();
    }

    public void setOnVerificationCodeChangeListener(OnVerificationCodeChangeListener listener) {
        mOnVerificationCodeChangeListener = listener;
    }

    /**
     * Receives progress callbacks from setCallBack and from the editor's text watcher:
     * onStartInput once per input session, onTextChange for each partial or empty code, and
     * onComplete once every box is filled.
     */
    public interface OnVerificationCodeChangeListener {

        //开始输入时回调
        void onStartInput();

        //输入时回调
        void onTextChange(String text);

        //输入完成时回调
        void onComplete(String content);
    }

}
