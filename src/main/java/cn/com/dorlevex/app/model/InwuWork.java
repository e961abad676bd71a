/*
 * Holds one work as parsed by Gson from the work endpoints, with a getter and setter for each
 * field plus three derived reads: parsing the creation timestamp, looking up one attribute value
 * by id in a packed string, and counting all stickers and free stickers. The object is plain
 * mutable state with no validation, so callers change flags such as like or collect through the
 * setters.
 */
package cn.com.dorlevex.app.model;

import android.text.TextUtils;

import cn.com.dorlevex.app.util.DateTimeUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gson fills the fields through the snake_case naming policy set in ServiceGenerator, so createdAt
 * is read from created_at and isOwnerFollower from is_owner_follower.
 */
public class InwuWork extends BaseInwuModel {

    private int collections;
    private int comments;
    private String createdAt;
    private boolean forSale;
    private String name;
    /**
     * public is a Java keyword, so the field takes another name and the JSON key is given
     * explicitly, overriding the naming policy.
     */
    @SerializedName("public")
    private boolean isPublic;
    private String productId;
    private int likes;
    private String soldNum;
    private boolean recommend;
    private boolean recreation;
    private boolean speciallyRecommend;
    private boolean isLike;
    private boolean isCollect;
    private boolean isOwnerFollower;
    private int saleAmount;
    private int saleCount;
    private boolean isDeleted;
    private String speciallyRecommendImageUrl;
    private InwuUser user;
    /**
     * Starts as an empty list, so a response without this key leaves an empty list rather than
     * null, as long as Gson builds the object through the no-arg constructor; setResultUrls can
     * still store null.
     */
    private List<String> resultUrls = new ArrayList<>();
    private String attributeNames;
    /**
     * Packed as id:value pairs separated by semicolons, read by getAttrValue.
     */
    private String attributeValues;
    /**
     * Same empty-list default as resultUrls; setStickers can replace it with null, which
     * getStickersCount guards against.
     */
    private List<InwuSticker> stickers = new ArrayList<>();
    private List<String> mDesignedImages;
    public InwuWork() {
    }

    /**
     * Parses the stored string on every call instead of caching a Date; the raw string stays
     * available through getCreatedAt.
     */
    public Date getCreateDate() {
        return DateTimeUtil.datetimeFromStringWithTimezone(this.createdAt);
    }

    /**
     * Returns the value of the first pair whose id equals titleId, or null if titleId or the
     * packed string is empty or no pair matches. Example: attributeValues "color:red;size:L" with
     * titleId "size" splits into [color, red] and [size, L], and the second pair yields "L".
     */
    public String getAttrValue(String titleId) {
        if (TextUtils.isEmpty(titleId) || TextUtils.isEmpty(attributeValues)) {
            return null;
        }

        String[] itemValArrays = attributeValues.split(";");
        for (String itemValStr : itemValArrays) {
            String[] vSplit = itemValStr.split(":");
            // A pair must split into exactly two parts: "size:L:XL" gives three and "size:" gives
            // one, since split drops trailing empty strings, so both are skipped.
            if (vSplit.length == 2 && TextUtils.equals(vSplit[0], titleId)) {
                return vSplit[1];
            }
        }

        return null;
    }

    public int getStickersCount() {
        // A null list counts as zero, so callers need no null check.
        return stickers == null ? 0 : stickers.size();
    }

    public int getFreeStickersCount() {
        // Going through getStickersCount returns 0 for a null list before the loop could
        // dereference it.
        if (getStickersCount() == 0) {
            return 0;
        }
        int count = 0;
        for (InwuSticker item : stickers) {
            if (item.isFree) {
                count++;
            }
        }
        return count;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean getPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean getForSale() {
        return forSale;
    }

    public void setForSale(boolean forSale) {
        this.forSale = forSale;
    }

    public boolean getRecreation() {
        return recreation;
    }

    public void setRecreation(boolean recreation) {
        this.recreation = recreation;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean getSpeciallyRecommend() {
        return speciallyRecommend;
    }

    public void setSpeciallyRecommend(boolean speciallyRecommend) {
        this.speciallyRecommend = speciallyRecommend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(String attributeValues) {
        this.attributeValues = attributeValues;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(String soldNum) {
        this.soldNum = soldNum;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean getLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean getCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean getOwnerFollower() {
        return isOwnerFollower;
    }

    public void setOwnerFollower(boolean ownerFollower) {
        isOwnerFollower = ownerFollower;
    }

    public boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public InwuUser getUser() {
        return user;
    }

    public void setUser(InwuUser user) {
        this.user = user;
    }

    public String getSpeciallyRecommendImageUrl() {
        return speciallyRecommendImageUrl;
    }

    public void setSpeciallyRecommendImageUrl(String speciallyRecommendImageUrl) {
        this.speciallyRecommendImageUrl = speciallyRecommendImageUrl;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this work.
     */
    public List<String> getResultUrls() {
        return resultUrls;
    }

    public void setResultUrls(List<String> resultUrls) {
        this.resultUrls = resultUrls;
    }

    public String getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(String attributeNames) {
        this.attributeNames = attributeNames;
    }

    /**
     * Returns the stored list itself, which may be null after setStickers(null).
     */
    public List<InwuSticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<InwuSticker> stickers) {
        this.stickers = stickers;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public List<String> getDesignedImages() {
        return mDesignedImages;
    }

    public void setDesignedImages(List<String> designedImages) {
        this.mDesignedImages = designedImages;
    }
}
