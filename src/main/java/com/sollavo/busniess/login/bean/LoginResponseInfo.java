/*
 * Plain data holders for a login reply: an outer envelope with a code, a message and a DataBean
 * payload, which nests the user's account, profile and pair-relation records. Objects are filled
 * through setters, or by a mapper that writes the private fields, and are then read back through
 * getters; nothing here checks or converts a value on the way in. Most members are bare accessors.
 * The exceptions are a few read helpers in UserInfoArrBean, CpInfo and Cp, which derive booleans,
 * tags and levels from the nested cpInfo. Every class implements Serializable, so the whole tree
 * can be written out with Java serialization.
 */
package com.sollavo.busniess.login.bean;

import android.text.TextUtils;

import com.sollavo.business.app.account.bean.CpSpace;
import com.sollavo.business.app.account.bean.PropBubbleFrame;
import com.sollavo.business.app.account.bean.PropHeadFrame;
import com.sollavo.business.app.account.bean.PropTitle;
import com.sollavo.business.app.account.bean.WealthLevelModel;
import elvemex.CpTypes;
import elvemex.UserFamily;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level reply object. Each field starts as null and stays null until a setter or mapper fills
 * it.
 */
public class LoginResponseInfo implements Serializable {
    /**
     * Kept as text, so any comparison against an expected status value must be a string
     * comparison, not an integer one.
     */
    private String code;
    private String message;
    /**
     * Holds the whole payload. Callers reading nested values through getData() need a null check
     * first, because nothing here creates a default DataBean.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Login payload. Flags, times and identifiers are all stored as raw Strings with no parsing. A
     * caller that needs a number or a boolean must convert the value itself and handle null, since
     * an absent field leaves the String null. Renaming any field changes the name Java
     * serialization writes and matches on, so already serialized instances would no longer restore
     * that value.
     */
    public static class DataBean implements Serializable {

        private String popover_style;
        private String other_invitecode;
        private String new_user_status;
        private String need_bind;
        /**
         * The property name used by the accessors differs from this field's name. Code that maps
         * by field name sees default_info, while code that goes through the getter and setter pair
         * sees moren_nickname.
         */
        private MoreUserInfo default_info;
        private String san_lian_jump_time;
        private String juvenile_status;
        /**
         * Account record nested under the payload. It carries the account ids and a list of
         * per-account entries, and stays null when absent.
         */
        private UserinfoBean userinfo;
        private String login_token;
        private String tsid;
        private String have_invited;
        private String invite_code;
        private String reg_time;
        /**
         * Profile record. All of the derived helpers in this payload live on this type and read
         * its cpInfo.
         */
        private UserInfoArrBean user_info_arr;

        public String getPopover_style() {
            return popover_style;
        }

        public void setPopover_style(String popover_style) {
            this.popover_style = popover_style;
        }

        public String getOther_invitecode() {
            return other_invitecode;
        }

        public void setOther_invitecode(String other_invitecode) {
            this.other_invitecode = other_invitecode;
        }

        public String getNew_user_status() {
            return new_user_status;
        }

        public void setNew_user_status(String new_user_status) {
            this.new_user_status = new_user_status;
        }

        public String getNeed_bind() {
            return need_bind;
        }

        public void setNeed_bind(String need_bind) {
            this.need_bind = need_bind;
        }

        /**
         * Returns the default_info object itself, so a null here means no defaults were supplied
         * rather than empty names.
         */
        public MoreUserInfo getMoren_nickname() {
            return default_info;
        }

        /**
         * Stores the given reference without copying it. Later changes made through that reference
         * show up here.
         */
        public void setMoren_nickname(MoreUserInfo default_info) {
            this.default_info = default_info;
        }

        public String getSan_lian_jump_time() {
            return san_lian_jump_time;
        }

        public void setSan_lian_jump_time(String san_lian_jump_time) {
            this.san_lian_jump_time = san_lian_jump_time;
        }

        public UserInfoArrBean getUser_info_arr() {
            return user_info_arr;
        }

        public void setUser_info_arr(UserInfoArrBean user_info_arr) {
            this.user_info_arr = user_info_arr;
        }

        public String getJuvenile_status() {
            return juvenile_status;
        }

        public void setJuvenile_status(String juvenile_status) {
            this.juvenile_status = juvenile_status;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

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
         * Four independent strings that are paired by sex, a nickname and a head image for each.
         * Nothing ties one pair to the other, so any of the four can be null on its own.
         */
        public static class MoreUserInfo implements Serializable {
            private String woman_nickname;
            private String man_nickname;
            private String woman_headimg;
            private String man_headimg;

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
         * Profile fields, mostly raw strings, plus references to externally defined prop, wealth,
         * family and space objects. Several methods below read the nested cpInfo and return a
         * fallback instead of throwing when parts of it are missing.
         */
        public static class UserInfoArrBean implements Serializable {
            private String cuteSisterTag;
            private String cuteSisterLabel;
            private String verifiedStatus;
            private String nickNameExamine;
            private String headImageExamine;
            private String nickNameStatus;
            private String headImageStatus;
            private String sex;
            private String nickName;
            private String birthDay;
            private String headImage;
            private String place;
            private String peerlevel;
            private String superRGrade;
            private String beautnum;
            private String perfect_v;
            /**
             * Single source for isHasCp, getCpNick, getCpOtherAccId, getCpOtherHeadImage, getCpTag
             * and getCpLevel. Replacing it through setCpInfo changes what all of them return.
             */
            private CpInfo cpInfo;
            private PopupWindowBean popup_window;
            private String superAdmin;
            /**
             * Held by reference exactly as set. No copy is made and no null check is done.
             */
            private PropHeadFrame propHeadFrame;
            private PropBubbleFrame propBubbleFrame;
            private String userType;
            private UserFamily userFamily;
            private String freeStage;
            private PropTitle propTitle;
            /**
             * Its accessors are named getPunishmentTitle and setPunishmentTitle, not after the
             * field. It has the same PropTitle type as propTitle but is stored separately.
             */
            private PropTitle propPunishTitle;
            private WealthLevelModel wealthLevelModel;
            private CpSpace cpSpace;
            //cp白名单 1是
            private String launch_white_list_status;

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

            /**
             * Returns propPunishTitle, not propTitle, even though both fields share a type.
             */
            public PropTitle getPunishmentTitle() {
                return propPunishTitle;
            }

            public void setPunishmentTitle(PropTitle propPunishTitle) {
                this.propPunishTitle = propPunishTitle;
            }

            public PropTitle getPropTitle() {
                return propTitle;
            }

            public void setPropTitle(PropTitle propTitle) {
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

            public String getCuteSisterTag() {
                return cuteSisterTag;
            }

            public void setCuteSisterTag(String cuteSisterTag) {
                this.cuteSisterTag = cuteSisterTag;
            }

            /**
             * True only when the stored status is exactly the string "1". TextUtils.equals handles
             * null safely, so a missing value gives false. For example, "1" gives true, while
             * "01", " 1" and null all give false.
             */
            public boolean isCpWhiteList() {
                return TextUtils.equals("1", launch_white_list_status);
            }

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
             * Same exact-match rule as isCpWhiteList, applied to cuteSisterLabel. Only "1" counts,
             * and null gives false.
             */
            public boolean isSisterLabel() {
                return TextUtils.equals("1", cuteSisterLabel);
            }

            /**
             * Checks only cpInfo and its cp, not the other party. This can return true while
             * getCpNick, getCpOtherAccId and getCpOtherHeadImage still fall back to "" because
             * other is null.
             */
            public boolean isHasCp() {
                return cpInfo != null && cpInfo.getCp() != null;
            }

            /**
             * Falls back to "" when cpInfo or its other party is missing. If other exists but its
             * nickname was never set, the result is null, not "", so callers that need non-null
             * text must still check.
             */
            public String getCpNick() {
                if (cpInfo != null && cpInfo.getOther() != null) {
                    return cpInfo.getOther().getNickName();
                }
                return "";
            }

            /**
             * Same guard as getCpNick. It returns "" when cpInfo or other is absent, and passes
             * through a null accid unchanged.
             */
            public String getCpOtherAccId() {
                if (cpInfo != null && cpInfo.getOther() != null) {
                    return cpInfo.getOther().getAccid();
                }
                return "";
            }

            /**
             * Same guard and the same null pass-through as the two methods above, applied to the
             * other party's head image.
             */
            public String getCpOtherHeadImage() {
                if (cpInfo != null && cpInfo.getOther() != null) {
                    return cpInfo.getOther().getHeadImage();
                }
                return "";
            }


            /**
             * Gives "" when cpInfo is null. Otherwise it defers to CpInfo.getCpTag, which has its
             * own "" fallback when cp or other is missing.
             */
            public String getCpTag() {
                return cpInfo != null ? cpInfo.getCpTag() : "";
            }

            /**
             * Returns the raw cpType with no mapping. When cpInfo or cp is null it returns 0,
             * which is also the default of an unset cpType, so a result of 0 alone cannot tell "no
             * pair" from "type 0". Use isHasCp to tell them apart.
             */
            public int getCpLevel() {
                if (cpInfo != null) {
                    CpInfo.Cp cp = cpInfo.getCp();
                    if (cp != null) {
                        return cp.getCpType();
                    }
                }
                return 0;
            }


            /**
             * Exposes the stored object itself. Changes made through it affect every cp helper
             * above.
             */
            public CpInfo getCpInfo() {
                return cpInfo;
            }

            public void setCpInfo(CpInfo cpInfo) {
                this.cpInfo = cpInfo;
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

            public PopupWindowBean getPopup_window() {
                return popup_window;
            }

            public void setPopup_window(PopupWindowBean popup_window) {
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

            public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
                this.propHeadFrame = propHeadFrame;
            }

            public PropBubbleFrame getPropBubbleFrame() {
                return propBubbleFrame;
            }

            public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
                this.propBubbleFrame = propBubbleFrame;
            }

            /**
             * Level and experience values held as primitive ints, so any value never set reads as
             * 0 instead of null. Only levelIcon can be null.
             */
            public static class CharmLevel implements Serializable {
                private int level;
                private String levelIcon;
                private int exp;
                private int nextLevelExp;

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getLevelIcon() {
                    return levelIcon;
                }

                public void setLevelIcon(String levelIcon) {
                    this.levelIcon = levelIcon;
                }

                public int getExp() {
                    return exp;
                }

                public void setExp(int exp) {
                    this.exp = exp;
                }

                public int getNextLevelExp() {
                    return nextLevelExp;
                }

                public void setNextLevelExp(int nextLevelExp) {
                    this.nextLevelExp = nextLevelExp;
                }
            }


            /**
             * Joins the pair record (cp) and the other party's details (other). Either may be null
             * on its own, and the helpers here and in UserInfoArrBean check each one separately.
             */
            public static class CpInfo implements Serializable {
                private Cp cp;
                private Other other;

                /**
                 * Needs both cp and other, and otherwise returns "". It builds the tag as the
                 * other party's nickname, then the fixed character 的, then the text from
                 * Cp.getCpDes. For example, nickname "Ann" and description "D" give "Ann的D". Java
                 * string concatenation writes a null nickname or description as the text null.
                 */
                public String getCpTag() {
                    if (cp != null && other != null) {
                        return other.getNickName() + "的" + cp.getCpDes();
                    }
                    return "";
                }

                public Other getOther() {
                    return other;
                }

                public void setOther(Other other) {
                    this.other = other;
                }

                public Cp getCp() {
                    return cp;
                }

                public void setCp(Cp cp) {
                    this.cp = cp;
                }

                /**
                 * Details of the other party. Every field except intimacy is a String that can be
                 * null, and intimacy reads 0 when unset.
                 */
                public static class Other implements Serializable {


                    private String accid;
                    private String headImage;
                    /**
                     * A primitive int, so an absent value reads as 0 and cannot be told apart from
                     * an explicit 0.
                     */
                    private int intimacy;
                    private String inviteCode;
                    private String nickName;
                    private String promise;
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
                 * Pair record. cpType and status are primitive ints that default to 0, and
                 * buildTime is kept as unparsed text.
                 */
                public static class Cp implements Serializable {
                    /**
                     * Read directly by getCpLevel in UserInfoArrBean and passed to CpTypes by
                     * getCpDes. Both see the same raw int.
                     */
                    private int cpType;
                    private String buildTime;
                    private int status;

                    /**
                     * Passes the raw cpType int to CpTypes. The text returned depends
                     * entirely on that helper's mapping.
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
             * Four strings grouped by sex: one value and one introduction text each for male and
             * female. Each can be null independently of the others.
             */
            public static class PopupWindowBean implements Serializable {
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


        /**
         * Account record: identifiers, a mobile string and a list of per-account entries. Nothing
         * here links accid or mid to the entries in info.
         */
        public static class UserinfoBean implements Serializable {
            private String accid;
            private String mid;
            private String mobile;
            /**
             * Can be null or empty. No default list is created, so callers iterating it must guard
             * against null.
             */
            private List<InfoBean> info;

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
             * Returns the stored list itself, not a copy. Adding or removing entries through the
             * result changes this object's contents.
             */
            public List<InfoBean> getInfo() {
                return info;
            }

            /**
             * Keeps the caller's list reference, so later changes the caller makes to that list
             * are visible here.
             */
            public void setInfo(List<InfoBean> info) {
                this.info = info;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            /**
             * One entry of the info list. Every field is a raw String, including createtime, which
             * is never parsed into a time here.
             */
            public static class InfoBean implements Serializable {
                private String createtime;
                private String sex;
                private String accountname;
                private String nickname;
                private String usertype;
                private String figureurl;

                /**
                 * Returns createtime as stored. Any date handling is up to the caller.
                 */
                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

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

                /**
                 * Returns figureurl unchanged. It is never checked, so it may be null or empty.
                 */
                public String getFigureurl() {
                    return figureurl;
                }

                public void setFigureurl(String figureurl) {
                    this.figureurl = figureurl;
                }
            }
        }
    }
}
