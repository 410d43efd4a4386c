package elvemex;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftComponent implements Parcelable {


    /**
     * 标题
     */
    private String title;
    private String link;
    private String pages;
    private String id;
    /** How many of the gift this component sends, as the server gives it. */
    private String num;



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCount() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * When parseIntOrZero gives 0 or less, pages reads as "1". For example, "0" gives "1" and "3"
     * stays "3". The stored field itself is unchanged.
     */
    public String getPages() {
        return StringHelper.parseIntOrZero(this.pages) <= 0 ?  String.valueOf(1) : this.pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of title, link, pages, id and num must match the read order in the Parcel
        // constructor. The raw pages field is written, not the getter's result.
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.pages);
        dest.writeString(this.id);
        dest.writeString(this.num);
    }

    public GiftComponent() {
    }

    protected GiftComponent(Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
        this.pages = in.readString();
        this.id = in.readString();
        this.num = in.readString();
    }

    public static final Creator<GiftComponent> CREATOR = new Creator<GiftComponent>() {
        @Override
        public GiftComponent createFromParcel(Parcel source) {
            return new GiftComponent(source);
        }

        @Override
        public GiftComponent[] newArray(int size) {
            return new GiftComponent[size];
        }
    };
}
