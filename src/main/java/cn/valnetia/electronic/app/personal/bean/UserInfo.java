/*
 * Carries the user profile across Android component boundaries by writing seven strings and one
 * int to a Parcel and reading them back. The Parcel holds only values, not field names, so the
 * protected constructor and writeToParcel must keep the same order.
 */
package cn.valnetia.electronic.app.personal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's profile as the server sends it (status 1 means real-name verified); kept in the
 * session store as a Parcelable.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String portraitUrl;
    private String name;
    private String idCard;
    private String phone;
    private String email;
    private String userAddress;
    /**
     * Defaults to 0 for an object built with the no-argument constructor.
     */
    private int status;

    public UserInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two methods shifts every later value into the wrong field, for example a
     * phone number ending up in email.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        portraitUrl = in.readString();
        name = in.readString();
        idCard = in.readString();
        phone = in.readString();
        email = in.readString();
        userAddress = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(portraitUrl);
        dest.writeString(name);
        dest.writeString(idCard);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(userAddress);
        dest.writeInt(status);
    }

    /**
     * 0 means no file descriptors are among the contents, which matches the fact that only strings
     * and an int are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object
     * from a Parcel; newArray only allocates an array filled with nulls.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUserAddress() { return userAddress; }
    public void setUserAddress(String userAddress) { this.userAddress = userAddress; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
