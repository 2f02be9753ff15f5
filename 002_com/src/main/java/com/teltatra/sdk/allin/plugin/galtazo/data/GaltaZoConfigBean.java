package com.teltatra.sdk.allin.plugin.galtazo.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class GaltaZoConfigBean {

    /**
     * result=1代表服务器请求成功，error_msg为错误信息
     */

    private int result;
    /**
     * Holds the server's message when result is not 1.
     */
    private String error_msg;
    private List<GameJumpItemBean> game_jump_conf;

    /**
     * 返回拉起项目的配置
     */
    public List<GameJumpItemBean> getGameJumpConfWrapper() {
        // The empty list is new on each call and is not stored, so adding to it never changes this
        // bean.
        if (game_jump_conf == null) {
            return new ArrayList<>();
        }
        return game_jump_conf;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Unlike getGameJumpConfWrapper, this may return null.
     */
    public List<GameJumpItemBean> getGame_jump_conf() {
        return game_jump_conf;
    }

    public void setGame_jump_conf(List<GameJumpItemBean> game_jump_conf) {
        this.game_jump_conf = game_jump_conf;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * True only when result is 1; a missing result keeps the int default 0 and counts as failure.
     */
    public boolean isSuccess() {
        return result == 1;
    }

    public static class GameJumpItemBean {

        /**
         * function_type : 0：直接跳转   1：图片浏览   2：应用商店评分   3：图片轮播跳转
         */
        private String conf_name;
        private String conf_key;
        /**
         * A missing value stays 0, which is DIRECT_JUMP in FunctionType.
         */
        private int function_type;
        private JumpDetailBean jump_detail;
        private List<JumpDetailBean> jump_rules;

        public String getConf_name() {
            return conf_name;
        }

        public void setConf_name(String conf_name) {
            this.conf_name = conf_name;
        }


        public String getConf_key() {
            return conf_key;
        }

        public void setConf_key(String conf_key) {
            this.conf_key = conf_key;
        }

        public int getFunction_type() {
            return function_type;
        }

        public void setFunction_type(int function_type) {
            this.function_type = function_type;
        }

        public JumpDetailBean getJump_detail() {
            // The fallback bean is not stored, so setters called on it are lost. It reports
            // pop_show 1 and jump_type 0.
            if (jump_detail == null) {
                return new JumpDetailBean();
            }
            return jump_detail;
        }

        public void setJump_detail(JumpDetailBean jump_detail) {
            this.jump_detail = jump_detail;
        }

        public List<JumpDetailBean> getJump_rules() {
            // The new list is stored, so later calls return that same list and items added to it
            // stay.
            if (jump_rules == null) {
                jump_rules = new ArrayList<>();
            }
            return jump_rules;
        }

        public void setJump_rules(List<JumpDetailBean> jump_rules) {
            this.jump_rules = jump_rules;
        }

        @Override
        public String toString() {
            // Leaves out jump_rules; a null jump_detail prints as a default bean.
            return "GameJumpItemBean{" +
                    "conf_name='" + conf_name + '\'' +
                    ", conf_key='" + conf_key + '\'' +
                    ", function_type=" + function_type +
                    ", jump_detail=" + getJump_detail().toString() +
                    '}';
        }

        /**
         * Fields go into the Parcel in this order: jump_type, jump_link, image_link,
         * jump_rule_name, pop_show, jump_times_per_day. The Parcel constructor must read them in
         * the same order, or values land in the wrong fields. custom_conditions is not parceled
         * and comes back null.
         */
        public static class JumpDetailBean implements Parcelable {
            public static final Creator<JumpDetailBean> CREATOR = new Creator<JumpDetailBean>() {
                @Override
                public JumpDetailBean createFromParcel(Parcel in) {
                    return new JumpDetailBean(in);
                }

                @Override
                public JumpDetailBean[] newArray(int size) {
                    return new JumpDetailBean[size];
                }
            };
            /**
             * jump_type : 1-应用内跳转，2-应用外跳转，3-H5跳转
             */
            private int jump_type;
            private String jump_link;
            private String image_link;
            private String jump_rule_name;
            /**
             * A value of 0 or less means no daily limit, as isExposureLimit shows.
             */
            private int jump_times_per_day;
            private int pop_show = 1; // 0隐藏，1弹窗展示;  2.每周弹窗一次

                private List<ImageFilterRuleBean> custom_conditions;

                public JumpDetailBean() {
                }

                /**
                 * Reads in the order writeToParcel writes; both must change together.
                 */
                protected JumpDetailBean(Parcel in) {
                    jump_type = in.readInt();
                    jump_link = in.readString();
                    image_link = in.readString();
                    jump_rule_name = in.readString();
                    pop_show = in.readInt();
                    jump_times_per_day = in.readInt();
                }

                public int getJump_type() {
                    return jump_type;
                }

                public void setJump_type(int jump_type) {
                    this.jump_type = jump_type;
                }

                public String getJump_link() {
                    return jump_link;
                }

                public void setJump_link(String jump_link) {
                    this.jump_link = jump_link;
                }

                public String getImage_link() {
                    return image_link;
                }

                public void setImage_link(String image_link) {
                    this.image_link = image_link;
                }

                public String getJump_rule_name() {
                    return jump_rule_name;
                }

                public void setJump_rule_name(String jump_rule_name) {
                    this.jump_rule_name = jump_rule_name;
                }

                public int getPop_show() {
                    return pop_show;
                }

                public void setPop_show(int pop_show) {
                    this.pop_show = pop_show;
                }

                /**
                 * True for any pop_show other than 0, so 1 and 2 both give true and only 0 gives
                 * false.
                 */
                public boolean isHiddenPopShow() {
                    return pop_show != 0;
                }

                public boolean isTodayPopShow() {
                    return pop_show == 1;
                }

                public boolean isWeekPopShow() {
                    return pop_show == 2;
                }

                /**
                 * Looks up the string resource id by name through ResUtil, then reads the text. It
                 * gives the daily hint for 1, the weekly hint for 2, and "" for 0 or any other
                 * value such as 3.
                 */
                public String getPopShowText(Context context) {
                    if (isTodayPopShow()) {
                        return context.getString(ResUtil.getString(context, "allin_teltatra_quick_jump_check_today_hint"));
                    } else if (isWeekPopShow()) {
                        return context.getString(ResUtil.getString(context, "allin_teltatra_quick_jump_check_week_hint"));
                    }
                    return "";
                }

                /**
                 * Returns the daily limit field under a different name.
                 */
                public int getJump_count() {
                    return jump_times_per_day;
                }

                /**
                 * For example, 3 means limited and 0 means no limit.
                 */
                public boolean isExposureLimit() {
                    return jump_times_per_day > 0;
                }

                /**
                 * May be null, and is always null on a copy rebuilt from a Parcel.
                 */
                public List<ImageFilterRuleBean> getCustom_conditions() {
                    return custom_conditions;
                }

                public void setCustom_conditions(List<ImageFilterRuleBean> custom_conditions) {
                    this.custom_conditions = custom_conditions;
                }

                /**
                 * Leaves out jump_times_per_day and custom_conditions.
                 */
                @Override
                public String toString() {
                    return "JumpDetailBean{" +
                            "jump_type=" + jump_type +
                            ", jump_link='" + jump_link + '\'' +
                            ", image_link='" + image_link + '\'' +
                            ", jump_rule_name='" + jump_rule_name + '\'' +
                            ", pop_show='" + pop_show + '\'' +
                            '}';
                }

                @Override
                public int describeContents() {
                    // 0 because no file descriptors are written.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    // The order here defines the Parcel layout read by the Parcel constructor.
                    parcel.writeInt(jump_type);
                    parcel.writeString(jump_link);
                    parcel.writeString(image_link);
                    parcel.writeString(jump_rule_name);
                    parcel.writeInt(pop_show);
                    parcel.writeInt(jump_times_per_day);
                }
            }
        }

    /**
     * 图片过滤规则：type、key、value、operator
     */
    public static class ImageFilterRuleBean {
        private String type;
        private String key;
        /**
         * Typed as Object, so callers must check its runtime type before comparing it.
         */
        private Object value;
        private String operator;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }
    }
}
