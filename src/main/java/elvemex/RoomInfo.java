/*
 * Room record whose fields start as zero or empty strings, not null.
 */
package elvemex;

public class RoomInfo {
    public long id = 0;
    
    public String name = "";
    
    public String icon = "";
    
    public String ownerName = "";
    
    public String ownerIcon = "";
    
    public long createTime = 0;
    
    public long memberCount = 0;
}
