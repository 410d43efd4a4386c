/*
 * Holds one log record as seven public string fields, and toString renders it as a comma-separated
 * line: a timestamp, event name, category, device id, source, then three data fields.
 */
package elvemex;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogEntry {
    public String eventName;
	public String category;
	public String deviceId;
	public String source;
	public String firstData;
	public String secondData;
	public String thirdData;

	public LogEntry(String eventName,String category,String deviceId,String source,String firstData,String secondData,String thirdData){
        this.eventName = eventName;
        this.category = category;
		this.deviceId = deviceId;
		this.source = source;
		this.firstData = firstData;
		this.secondData = secondData;
		this.thirdData = thirdData;		
	}

	@Override
	public final String toString(){
		StringBuffer sb;
		// The timestamp is taken when toString runs, not when the entry is built, so two calls on
		// one entry can give different stamps; the pattern yields 17 digits down to milliseconds.
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String timeStamp = d.format(Calendar.getInstance().getTime());		

		sb = new StringBuffer(timeStamp).append ("," + eventName).append ("," + category).append ("," + deviceId).append ("," + source);
		// data fields are cut to at most 20 characters
		sb = sb.append(",").append(android.text.TextUtils.isEmpty(firstData) || (firstData.length() < 20) ? firstData : firstData.substring(0,20));
		// TextUtils.isEmpty passes null through, so a null field is appended as the text "null"; a
		// 25-character value keeps only its first 20.
		sb = sb.append(",").append(android.text.TextUtils.isEmpty(secondData)||(secondData.length()<20)?secondData:secondData.substring(0, 20));
		sb = sb.append(",").append(android.text.TextUtils.isEmpty(thirdData)||(thirdData.length()<20)?thirdData:thirdData.substring(0, 20));			
		return sb.toString();
	}
}
