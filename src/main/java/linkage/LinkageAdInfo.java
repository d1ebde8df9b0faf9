package linkage;

/** The linkage the top-view splash leaves for the icon slot: type 2 links the icon to it. */
public class LinkageAdInfo {
    public int type;
    public String adPositionId;
}
