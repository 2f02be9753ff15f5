/*
 * A labelled input field built from an inflated layout that holds an edit box, a tips icon and a
 * mask toggle, and keeps the three in step. A text watcher switches text size and typeface between
 * the empty and filled states and shows the toggle for non-empty password input. A focus listener
 * resets the background, hides the tips icon and passes focus plus current text to an optional
 * listener. mInputType and mPasswordVisible are shared by setInputType, setPasswordVisible and the
 * toggle's click, while the error, correct and hide methods let callers drive validation feedback.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.FontUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiEditText;
import com.teltatra.sdk.allin.channel.ks.account.views.interfaces.OnEditTextFocusChangeListener;

public class KSEditText extends RelativeLayout {

    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;

    public static final String TAG = "KSEditText";

    private RelativeLayout editTextLayout;
    private KwaiEditText editText;
    private ImageView inputTipsIcon;
    private ImageView btnTogglePassword;

    /**
     * Holds INPUT_TYPE_TEXT or INPUT_TYPE_PASSWORD; the watcher and focus listener compare it with
     * INPUT_TYPE_PASSWORD to decide whether the toggle may show.
     */
    private int mInputType;
    /**
     * True means characters are shown in plain form; each toggle click passes its negation to
     * setPasswordVisible.
     */
    private boolean mPasswordVisible = false;
    private OnEditTextFocusChangeListener mOnFocusChangeListener;

    public KSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public KSEditText(Context context) {
        this(context, null);
    }

    public KSEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below can reach them.
        inflater.inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_customize_edit_text_view"), this, true);

        editTextLayout = findViewById(ResUtil.getId(context, "ks_edit_text"));
        editText = findViewById(ResUtil.getId(context, "et_input_content"));
        editText.setIncludeFontPadding(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // only the length is logged, the content may be a password
                Flog.d(TAG, "beforeTextChanged-> length=" + s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Flog.d(TAG, "onTextChanged-> length=" + s.length());
                // For example, deleting the last character of a password drops the length to 0 and
                // hides the toggle again.
                if (s.length() > 0 && mInputType == INPUT_TYPE_PASSWORD) {
                    btnTogglePassword.setVisibility(VISIBLE);
                } else {
                    btnTogglePassword.setVisibility(GONE);
                }
                // Filled text uses the dimen named allin_teltatra_28px with typeface 1, and the
                // empty hint state uses allin_teltatra_24px with typeface 0.
                if (s.length() > 0) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResUtil.getDimen(context, "allin_teltatra_28px")));
                    editText.setTypeface(FontUtil.getTypeface(getContext(), 1));
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResUtil.getDimen(context, "allin_teltatra_24px")));
                    editText.setTypeface(FontUtil.getTypeface(getContext(), 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Flog.d(TAG, "afterTextChanged-> length=" + s.length());
            }
        });
        inputTipsIcon = findViewById(ResUtil.getId(context, "iv_input_tips"));
        // The watcher above reads this field, but it only runs on later text changes, after this
        // assignment.
        btnTogglePassword = findViewById(ResUtil.getId(context, "iv_mask_input"));
        // Each click flips the current state; setPasswordVisible also swaps the eye icon.
        btnTogglePassword.setOnClickListener(v -> setPasswordVisible(!mPasswordVisible));
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // The text is read once per focus event and handed to the listener below.
            String text = editText.getText().toString();
            if (hasFocus) {
                editTextLayout.setBackgroundResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_login_input_bg"));
                inputTipsIcon.setVisibility(GONE);
                if (mInputType == INPUT_TYPE_PASSWORD && !TextUtils.isEmpty(text)) {
                    btnTogglePassword.setVisibility(VISIBLE);
                } else {
                    btnTogglePassword.setVisibility(GONE);
                }
            } else {
                // Losing focus hides the toggle but leaves the background as it was.
                btnTogglePassword.setVisibility(GONE);
            }
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(hasFocus, text);
            }
        });

        // Starts as plain text: setInputType(INPUT_TYPE_TEXT) calls setPasswordVisible(true).
        setInputType(INPUT_TYPE_TEXT);
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
        // Text input maps to visible characters, and password input starts masked; any other value
        // is also masked, but the toggle never shows for it.
        setPasswordVisible(inputType == INPUT_TYPE_TEXT);
    }

    /**
     * Changing the edit box's input type can reset its font and cursor, so this records cursor and
     * size first and restores them afterwards.
     */
    private void setPasswordVisible(boolean passwordVisible) {
        // 先记录光标所在的位置
        int index = editText.getSelectionEnd();
        float textSize = editText.getTextSize();

        mPasswordVisible = passwordVisible;
        if (passwordVisible) {
            //显示密码：设置成功显示为可见密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btnTogglePassword.setImageDrawable(getContext().getDrawable(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_customize_edit_text_show_input_icon")));
        } else {
            //隐藏密码：设置成功显示为密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btnTogglePassword.setImageDrawable(getContext().getDrawable(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_customize_edit_text_hide_input_icon")));
        }

        // The typeface is chosen by emptiness, the same rule the text watcher applies.
        Editable editableText = editText.getText();
        if (editableText == null || editableText.length() == 0) {
            editText.setTypeface(FontUtil.getTypeface(getContext(), 0));
        } else {
            editText.setTypeface(FontUtil.getTypeface(getContext(), 1));
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // index comes from getSelectionEnd, so the cursor stays where the user left it after the
        // type switch.
        editText.setSelection(index);
    }

    public void setHint(CharSequence text) {
        if (editText == null) {
            return;
        }
        editText.setHint(text);
        // Uses typeface 0 to match the empty state in which a hint is shown.
        editText.setTypeface(FontUtil.getTypeface(getContext(), 0));
    }

    public String getText() {
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * Sets the error icon and error background, then drops focus; the next focus gain brings back
     * the normal background and hides the icon.
     */
    public void showInputError() {
        if (inputTipsIcon == null) {
            return;
        }
        inputTipsIcon.setVisibility(VISIBLE);
        inputTipsIcon.setImageResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_customize_edit_text_input_error_icon"));
        editTextLayout.setBackgroundResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_customize_edit_text_input_error_bg"));
        editText.clearFocus();
    }

    /**
     * Changes only the icon, so the background set by showInputError or by focus stays as it is.
     */
    public void showInputCorrect() {
        if (inputTipsIcon == null) {
            return;
        }
        inputTipsIcon.setVisibility(VISIBLE);
        inputTipsIcon.setImageResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_customize_edit_text_input_correct_icon"));
    }

    public void hideInputTipsIcon() {
        if (inputTipsIcon == null) {
            return;
        }
        inputTipsIcon.setVisibility(GONE);
    }

    @Override
    public void setBackground(Drawable background) {
        // Returns early when the inner layout is not yet set, such as when the superclass
        // constructor applies a background before initView runs.
        if (editTextLayout == null) {
            return;
        }
        editTextLayout.setBackground(background);
    }

    @Override
    public void setFocusable(boolean focusable) {
        if (editText == null) {
            return;
        }
        // Forwarded to the inner edit box rather than applied to this layout.
        editText.setFocusable(focusable);
    }

    @Override
    public void clearFocus() {
        if (editText == null) {
            return;
        }
        editText.clearFocus();
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks; this overloads, not
     * overrides, the View method, since the parameter type differs.
     */
    public void setOnFocusChangeListener(OnEditTextFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }
}
