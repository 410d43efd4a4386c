/*
 * Models a login reply as nested Serializable beans: a code and message at the top and a LoginData
 * payload with the login token, invite and registration fields, an AccountInfo with bound
 * third-party logins, default new-user names and avatars, and a UserInfo profile. Almost every
 * member is a getter and setter over a String, so flags such as need_bind or juvenile_status stay
 * raw text for callers to compare. Derived values exist only in UserInfo and its nested CP
 * classes, which turn "1" strings into booleans and read CP partner details with empty-string or
 * zero fallbacks. No accessor copies or checks what it stores.
 */
package elvemex;

import android.text.TextUtils;

import com.sollavo.business.app.account.bean.CpSpace;
import com.sollavo.business.app.account.bean.WealthLevelModel;

import java.io.Serializable;
import java.util.List;

/**
 * 登录
 */
public class LoginResponse implements Serializable {

    /**
     * Reply status code held as text; nothing in this class interprets or compares it, so any
     * success check lives with the caller.
     */
    private String code;
    /**
     * Server message text, stored and returned unchanged.
     */
    private String message;
    /**
     * Login payload; null until setData runs, and getData hands back this same object rather than
     * a copy.
     */
    private LoginData data;

    /**
     * Payload of a login reply. It carries two separate user views: userinfo for account identity
     * and bound logins, and user_info_arr for the displayed profile with its CP helpers.
     */
    public static class LoginData implements Serializable {

        /**
         * Account identity from the login reply: the ids mid and accid, the phone number, and the
         * list of third-party logins bound to the account.
         */
        public static class AccountInfo implements Serializable {

            /**
             * One bound third-party login. Every field, createtime included, is a plain String
             * stored as given, so the registration time is not parsed into a date here and sex
             * stays as whatever text the reply used.
             */
            public static class SocialAccount implements Serializable {

                /**
                 * 注册时间
                 */
                private String createtime;

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                /**
                 * 性别
                 */
                private String sex;

                /**
                 * 账号
                 */
                private String accountname;

                /**
                 * 昵称
                 */
                private String nickname;

                /**
                 * 用户类型
                 */
                private String usertype;

                /**
                 * 头像
                 */
                private String figureurl;

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getAccountname() {
                    return accountname;
                }

                public void setAccountname(String accountname) {
                    this.accountname = accountname;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getUsertype() {
                    return usertype;
                }

                public void setUsertype(String usertype) {
                    this.usertype = usertype;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public void setFigureurl(String figureurl) {
                    this.figureurl = figureurl;
                }
            }

            /**
             * 通行证
             */
            private String mid;

            /**
             * Separate identifier from mid; no accessor here converts one into the other, and the
             * CP partner record keeps its own accid.
             */
            private String accid;

            /**
             * 用户绑定的第三方登录账号
             */
            private List<SocialAccount> info;

            /**
             * 用户手机号码
             */
            private String mobile;

            public String getAccid() {
                return accid;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            /**
             * Returns the stored list reference itself, so a caller that edits it changes this
             * object too; null when no list was set.
             */
            public List<SocialAccount> getInfo() {
                return info;
            }

            /**
             * Keeps the caller's list reference instead of copying it, so later edits by the
             * caller show through getInfo.
             */
            public void setInfo(List<SocialAccount> info) {
                this.info = info;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }


        /**
         * Token from the login reply, held as raw text with no format check.
         */
        private String login_token;
        private String tsid;
        /**
         * Raw text; unlike the UserInfo flags, no boolean helper reads it, so callers compare the
         * string themselves.
         */
        private String have_invited;
        /**
         * Kept apart from other_invitecode, which has its own accessors further down.
         */
        private String invite_code;
        /**
         * Registration time as text; like SocialAccount createtime it is never parsed in this
         * class.
         */
        private String reg_time;
        /**
         * 接口返回的用户账号信息
         */
        private AccountInfo userinfo;

        /**
         * Stored as raw text; no accessor maps it to a style value.
         */
        private String popover_style;

        public String getPopover_style() {
            return popover_style;
        }

        public void setPopover_style(String popover_style) {
            this.popover_style = popover_style;
        }

        /**
         * Reads other_invitecode, a field declared below this method; declaration order does not
         * matter for Java fields.
         */
        public String getOther_invitecode() {
            return other_invitecode;
        }

        public void setOther_invitecode(String other_invitecode) {
            this.other_invitecode = other_invitecode;
        }

        private String other_invitecode;

        //新用户奖励领取弹窗
        private String new_user_status;

        public String getNew_user_status() {
            return new_user_status;
        }

        public void setNew_user_status(String new_user_status) {
            this.new_user_status = new_user_status;
        }

        private String need_bind; //是否需要强制绑定手机号
        private DefaultNickname default_info; //新注册用户的默认昵称和头像

        /**
         * Returns need_bind unchanged; no helper turns it into a boolean, unlike isCpWhiteList in
         * UserInfo.
         */
        public String getNeed_bind() {
            return need_bind;
        }

        public void setNeed_bind(String need_bind) {
            this.need_bind = need_bind;
        }

        /**
         * 三连点赞 点亮跳去房间的时间
         */
        private String san_lian_jump_time;

        /**
         * Returns default_info. The accessor name differs from the field name, so search for
         * either when tracing where the defaults come from.
         */
        public DefaultNickname getMoren_nickname() {
            return default_info;
        }

        /**
         * Replaces default_info with the given object, null included.
         */
        public void setMoren_nickname(DefaultNickname default_info) {
            this.default_info = default_info;
        }

        /**
         * Raw text; no unit or parsing is applied here.
         */
        public String getSan_lian_jump_time() {
            return san_lian_jump_time;
        }

        public void setSan_lian_jump_time(String san_lian_jump_time) {
            this.san_lian_jump_time = san_lian_jump_time;
        }

        private UserInfo user_info_arr;//登录用户信息

        private String juvenile_status;//青少年模式状态

        /**
         * Returns the profile object holding the CP helpers; null until setUser_info_arr runs.
         */
        public UserInfo getUser_info_arr() {
            return user_info_arr;
        }

        public void setUser_info_arr(UserInfo user_info_arr) {
            this.user_info_arr = user_info_arr;
        }

        /**
         * Raw text; there is no helper that decides whether the mode is on.
         */
        public String getJuvenile_status() {
            return juvenile_status;
        }

        public void setJuvenile_status(String juvenile_status) {
            this.juvenile_status = juvenile_status;
        }

        /**
         * Returns the account identity object, not the display profile; the two are independent
         * and either can be null.
         */
        public AccountInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(AccountInfo userinfo) {
            this.userinfo = userinfo;
        }


        /**
         * Returns the token exactly as stored, null if none was set.
         */
        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public void setTsid(String tsid) {
            this.tsid = tsid;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public void setHave_invited(String have_invited) {
            this.have_invited = have_invited;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        /**
         * Defaults for a newly registered account, one nickname and one avatar per sex; this class
         * never picks between the man_ and woman_ fields, the caller does.
         */
        public static class DefaultNickname implements Serializable {
            private String man_nickname; //男性新用户默认昵称
            private String woman_nickname; //女性新用户默认昵称
            private String man_headimg; //男性新用户默认头像
            private String woman_headimg; //女性新用户默认头像

            public String getWoman_nickname() {
                return woman_nickname;
            }

            public void setWoman_nickname(String woman_nickname) {
                this.woman_nickname = woman_nickname;
            }

            public String getMan_nickname() {
                return man_nickname;
            }

            public void setMan_nickname(String man_nickname) {
                this.man_nickname = man_nickname;
            }

            public String getWoman_headimg() {
                return woman_headimg;
            }

            public void setWoman_headimg(String woman_headimg) {
                this.woman_headimg = woman_headimg;
            }

            public String getMan_headimg() {
                return man_headimg;
            }

            public void setMan_headimg(String man_headimg) {
                this.man_headimg = man_headimg;
            }
        }

        /**
         * Profile of the logged-in user. Most fields are raw strings; isCpWhiteList and
         * isSisterLabel turn "1" into booleans, and the getCp helpers read through cpInfo so a
         * missing cpInfo gives empty strings or 0 instead of a NullPointerException.
         */
        public static class UserInfo implements Serializable {
            private String perfect_v; //v值
            private String headImageExamine;//新审头像状态
            private String nickNameExamine;//昵称审核状态
            private String cuteSisterLabel;//萌妹子  1:是
            private String superAdmin;//是否为超管
            private String headImageStatus;//新旧头像审核标识
            private String nickNameStatus;//新旧昵称审核标识
            private String superRGrade;
            private String verifiedStatus;
            private String sex;
            private String nickName;
            private String birthDay;
            private String headImage;
            private String place;
            private String peerlevel; //普通等级
            private String beautnum;
            private String userType;//用户类型
            private String cuteSisterTag;//妹子标签
            private String launch_white_list_status;//是否在CP白名单
            /**
             * The type resolves to the nested PopupWindow class at the end of UserInfo, a holder
             * of four strings, not the Android widget of the same name.
             */
            private PopupWindow popup_window;
            private PropHeadFrame propHeadFrame;//头像框
            private String freeStage;
            private PropBubbleFrame propBubbleFrame; //气泡框
            private UserFamily userFamily;//家族
            /**
             * Shares the PersonalityStyle type with propPunishTitle, so mixing up setPropTitle and
             * setPunishmentTitle compiles without error.
             */
            private PersonalityStyle propTitle;
            /**
             * Held as a separate PersonalityStyle from propTitle. Its accessors are named
             * getPunishmentTitle and setPunishmentTitle rather than after the field.
             */
            private PersonalityStyle propPunishTitle;
            private WealthLevelModel wealthLevelModel;//财富等级数据模型

            /**
             * Single source for every getCp helper and isHasCp below; when it is null those
             * helpers return "" or 0.
             */
            private CpInfo cpInfo;
            /**
             * Held apart from cpInfo; none of the CP helpers read it, so setting it alone leaves
             * isHasCp false.
             */
            private CpSpace cpSpace;

            public CpSpace getCpSpace() {
                return cpSpace;
            }

            public void setCpSpace(CpSpace cpSpace) {
                this.cpSpace = cpSpace;
            }


            public WealthLevelModel getWealthLevelModel() {
                return wealthLevelModel;
            }

            public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
                this.wealthLevelModel = wealthLevelModel;
            }

            public PersonalityStyle getPunishmentTitle() {
                return propPunishTitle;
            }

            /**
             * Writes propPunishTitle, not propTitle.
             */
            public void setPunishmentTitle(PersonalityStyle propPunishTitle) {
                this.propPunishTitle = propPunishTitle;
            }

            /**
             * Returns propTitle only; the punishment title is reached through getPunishmentTitle.
             */
            public PersonalityStyle getPropTitle() {
                return propTitle;
            }

            public void setPropTitle(PersonalityStyle propTitle) {
                this.propTitle = propTitle;
            }

            public String getFreeStage() {
                return freeStage;
            }

            public void setFreeStage(String freeStage) {
                this.freeStage = freeStage;
            }

            public UserFamily getUserFamily() {
                return userFamily;
            }

            public void setUserFamily(UserFamily userFamily) {
                this.userFamily = userFamily;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            /**
             * Kept apart from cuteSisterLabel; isSisterLabel looks only at the label, never at
             * this tag.
             */
            public String getCuteSisterTag() {
                return cuteSisterTag;
            }

            public void setCuteSisterTag(String cuteSisterTag) {
                this.cuteSisterTag = cuteSisterTag;
            }

            /**
             * True only when launch_white_list_status equals "1" exactly. TextUtils.equals gives
             * false for null against "1", so an unset field, "0" or " 1" with a space all return
             * false.
             */
            public boolean isCpWhiteList() {
                return TextUtils.equals("1", launch_white_list_status);
            }

            /**
             * Raw value behind isCpWhiteList; prefer the boolean when only the whitelist test is
             * needed.
             */
            public String getLaunch_white_list_status() {
                return launch_white_list_status;
            }

            public void setLaunch_white_list_status(String launch_white_list_status) {
                this.launch_white_list_status = launch_white_list_status;
            }

            public String getCuteSisterLabel() {
                return cuteSisterLabel;
            }

            public void setCuteSisterLabel(String cuteSisterLabel) {
                this.cuteSisterLabel = cuteSisterLabel;
            }

            /**
             * Same rule as isCpWhiteList applied to cuteSisterLabel: "1" gives true, while null,
             * "" or "true" give false.
             */
            public boolean isSisterLabel() {
                return TextUtils.equals("1", cuteSisterLabel);
            }

            public String getVerifiedStatus() {
                return verifiedStatus;
            }

            public void setVerifiedStatus(String verifiedStatus) {
                this.verifiedStatus = verifiedStatus;
            }

            public String getHeadImageExamine() {
                return headImageExamine;
            }

            public void setHeadImageExamine(String headImageExamine) {
                this.headImageExamine = headImageExamine;
            }

            public String getHeadImageStatus() {
                return headImageStatus;
            }

            public void setHeadImageStatus(String headImageStatus) {
                this.headImageStatus = headImageStatus;
            }

            public String getNickNameExamine() {
                return nickNameExamine;
            }

            public void setNickNameExamine(String nickNameExamine) {
                this.nickNameExamine = nickNameExamine;
            }

            public String getNickNameStatus() {
                return nickNameStatus;
            }

            public void setNickNameStatus(String nickNameStatus) {
                this.nickNameStatus = nickNameStatus;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getBirthDay() {
                return birthDay;
            }

            public void setBirthDay(String birthDay) {
                this.birthDay = birthDay;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public String getPlace() {
                return place;
            }

            public void setPlace(String place) {
                this.place = place;
            }

            public String getPeerlevel() {
                return peerlevel;
            }

            public void setPeerlevel(String peerlevel) {
                this.peerlevel = peerlevel;
            }

            public String getSuperRGrade() {
                return superRGrade;
            }

            public void setSuperRGrade(String superRGrade) {
                this.superRGrade = superRGrade;
            }

            public String getBeautnum() {
                return beautnum;
            }

            public void setBeautnum(String beautnum) {
                this.beautnum = beautnum;
            }

            public String getPerfect_v() {
                return perfect_v;
            }

            public void setPerfect_v(String perfect_v) {
                this.perfect_v = perfect_v;
            }
        
            /**
             * Returns the nested PopupWindow data object, or null when unset.
             */
            public PopupWindow getPopup_window() {
                return popup_window;
            }

            public void setPopup_window(PopupWindow popup_window) {
                this.popup_window = popup_window;
            }

            public String getSuperAdmin() {
                return superAdmin;
            }

            public void setSuperAdmin(String superAdmin) {
                this.superAdmin = superAdmin;
            }


            public PropHeadFrame getPropHeadFrame() {
                return propHeadFrame;
            }

            public void setPropHeadFrame(PropHeadFrame propHead) {
                this.propHeadFrame = propHead;
            }

            public PropBubbleFrame getPropBubbleFrame() {
                return propBubbleFrame;
            }

            public void setPropBubbleFrame(PropBubbleFrame propBubble) {
                this.propBubbleFrame = propBubble;
            }

            /**
             * True only when cpInfo and its CpRelation are both present. A partner record alone
             * (other set, cp null) gives false, yet getCpNick would still return that partner's
             * name.
             */
            public boolean isHasCp() {
                return cpInfo != null && cpInfo.getCp() != null;
            }

            /**
             * Returns "" when cpInfo or the partner is missing; when the partner exists but its
             * nickName is unset, the result is null rather than "".
             */
            public String getCpNick() {
                return (cpInfo != null && cpInfo.getOther() != null) ? cpInfo.getOther().getNickName() : "";
            }

            /**
             * Same fallback as getCpNick: "" without cpInfo or partner, otherwise the partner's
             * accid, which may itself be null.
             */
            public String getCpOtherAccId() {
                return (cpInfo != null && cpInfo.getOther() != null) ? cpInfo.getOther().getAccid() : "";
            }

            /**
             * Same fallback as getCpNick, returning the partner's headImage.
             */
            public String getCpOtherHeadImage() {
                return (cpInfo != null && cpInfo.getOther() != null) ? cpInfo.getOther().getHeadImage() : "";
            }

            /**
             * Delegates to CpInfo.getCpTag, so both the relation and the partner must be present
             * for a non-empty tag; without cpInfo it returns "".
             */
            public String getCpTag() {
                return cpInfo != null ? cpInfo.getCpTag() : "";
            }

            /**
             * Returns the relation's cpType, or 0 when cpInfo or its relation is missing. A stored
             * cpType of 0 gives the same result, so check isHasCp to tell the two apart.
             */
            public int getCpLevel() {
                if (cpInfo != null) {
                    CpInfo.CpRelation cp = cpInfo.getCp();
                    if (cp != null) {
                        return cp.getCpType();
                    }
                }
                return 0;
            }

            /**
             * Raw access; may be null, unlike the getCp helpers, which guard against that.
             */
            public CpInfo getCpInfo() {
                return cpInfo;
            }

            public void setCpInfo(CpInfo cpInfo) {
                this.cpInfo = cpInfo;
            }

            /**
             * Pairs the relation record cp with the partner record other; each can be null
             * independently, and the UserInfo helpers check each one they use.
             */
            public static class CpInfo implements Serializable {
                private CpRelation cp;
                private CpPartner other;

                /**
                 * Builds partner nickname + the literal 的 + the relation description. With
                 * nickName "A" the result starts "A的" followed by CpTypes.getDescription(cpType);
                 * a null nickName is printed as the text "null" by string concatenation.
                 */
                public String getCpTag() {
                    if (cp != null && other != null)
                        return other.getNickName() + "的" + cp.getCpDes();
                    return "";
                }

                public CpPartner getOther() {
                    return other;
                }

                public void setOther(CpPartner other) {
                    this.other = other;
                }

                public CpRelation getCp() {
                    return cp;
                }

                public void setCp(CpRelation cp) {
                    this.cp = cp;
                }

                /**
                 * The other member of the CP pair. intimacy is an int that defaults to 0 when
                 * never set; every other field is a String defaulting to null.
                 */
                public static class CpPartner implements Serializable        {
                    private String nickName;
                    private String accid;
                    private String headImage;
                    private String promise;
                    private int intimacy;
                    private String inviteCode;
                    private String sex;

                    public String getAccid() {
                        return accid;
                    }

                    public void setAccid(String accid) {
                        this.accid = accid;
                    }

                    public String getHeadImage() {
                        return headImage;
                    }

                    public void setHeadImage(String headImage) {
                        this.headImage = headImage;
                    }

                    public int getIntimacy() {
                        return intimacy;
                    }

                    public void setIntimacy(int intimacy) {
                        this.intimacy = intimacy;
                    }

                    public String getInviteCode() {
                        return inviteCode;
                    }

                    public void setInviteCode(String inviteCode) {
                        this.inviteCode = inviteCode;
                    }

                    public String getNickName() {
                        return nickName;
                    }

                    public void setNickName(String nickName) {
                        this.nickName = nickName;
                    }

                    public String getPromise() {
                        return promise;
                    }

                    public void setPromise(String promise) {
                        this.promise = promise;
                    }

                    public String getSex() {
                        return sex;
                    }

                    public void setSex(String sex) {
                        this.sex = sex;
                    }
                }


                /**
                 * The relation record. cpType is the int code behind both getCpDes and
                 * UserInfo.getCpLevel; buildTime stays raw text and status is an int this class
                 * does not interpret.
                 */
                public static class CpRelation implements Serializable {
                    private int cpType;
                    private String buildTime;
                    private int status;

                    /**
                     * Looks the description up through CpTypes.getDescription on every call;
                     * nothing is cached, so a changed cpType is reflected at once.
                     */
                    public String getCpDes() {
                        return CpTypes.getDescription(cpType);
                    }


                    public int getCpType() {
                        return cpType;
                    }

                    public void setCpType(int cpType) {
                        this.cpType = cpType;
                    }

                    public String getBuildTime() {
                        return buildTime;
                    }

                    public void setBuildTime(String buildTime) {
                        this.buildTime = buildTime;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }
                }
            }

            /**
             * Four strings split by sex: male and female, each with a matching _introduce text.
             * Plain data with no behaviour.
             */
            public static class PopupWindow implements Serializable {
                private String male;
                private String female;
                private String male_introduce;
                private String female_introduce;

                public String getMale() {
                    return male;
                }

                public void setMale(String male) {
                    this.male = male;
                }

                public String getFemale() {
                    return female;
                }

                public void setFemale(String female) {
                    this.female = female;
                }

                public String getMale_introduce() {
                    return male_introduce;
                }

                public void setMale_introduce(String male_introduce) {
                    this.male_introduce = male_introduce;
                }

                public String getFemale_introduce() {
                    return female_introduce;
                }

                public void setFemale_introduce(String female_introduce) {
                    this.female_introduce = female_introduce;
                }
            }
        }
    }

    /**
     * Returns the status code as stored; comparing it to a success value is left to callers.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the payload reference, null when none was set; read it through a null check before
     * touching LoginData fields.
     */
    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
