/*
 * Plain bean that carries a user's nickname, sex, age, head image address and id, each as a String
 * with a getter and a setter that do no checking or conversion.
 */
package elvemex;

public class UserProfile4 {
    private String nickName;
    private String sex;
    /**
     * Age is held as text, so a caller that needs a number must parse it and deal with null or
     * non-numeric values itself.
     */
    private String age;
    private String headImg;
    private String userId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
