/*
 * Holds one attendance-event record parsed from a server JSON object, and the event views read its
 * public fields directly. The constructor copies each key only when it is present, so an absent
 * key leaves the Java default: null for strings and 0 for ints. Two keys do more than copy.
 * EVENT_END_DATE at once computes the remaining milliseconds through setRemainTime, and
 * EVENT_REWARD builds eventRewardList through setEventReward. isEventAttendance and
 * isEventAttendanceStamp classify the record only by its TYPE string.
 */
package zennodex.atv.eldorado2.menu.attendance_event;

import zennodex.rgui.MainController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
	이벤트 출석
 */
public class EventAttendance{

	public MainController mainController;

	public String ea_state;
	public String ea_type;
	public String ea_mode;
	public String ea_event_start_date;
	public String ea_event_end_date;
	public String ea_event_view_start_date;
	public String ea_event_view_end_date;
	public String ea_event_next_start_date;

	/**
	 * Per-day and whole-event stamp caps from the TODAY_*_STAMP_GET_MAX and EVENT_STAMP_GET_MAX
	 * keys; each is 0 when its key is absent.
	 */
	public int ea_att_stamp_get_max;
	public int ea_day_stamp_get_max;
	public int ea_pvp_stamp_get_max;
	public int ea_today_stamp_get_max;
	public int ea_total_stamp_get_max;

	public int ea_day_value;
	public int ea_pvp_value;

	/**
	 * Raw EVENT_REWARD object, kept beside its parsed form in eventRewardList; both stay null when
	 * the key is absent.
	 */
	public JSONObject ea_event_reward;
	public ArrayList<EventAttendanceReward> eventRewardList;
	
	/**
	 * 전체 데이터
	 */
	public int ea_total_stamp;

	/**
	 * 기본 출석 횟수
	 */
	public int ea_att_stamp;

	/**
	 * 일퀘 횟수
	 */
	public int ea_day_stamp;

	/**
	 * pvp 횟수
	 */
	public int ea_pvp_stamp;

	/**
	 * 받은 스탬프 (아직미도배)
	 */
	public int ea_show_stamp;

	public String ea_des;
	public String ea_des_en;

	public String ea_rew_des;
	public String ea_rew_des_en;
	/**
	 * 전체 데이터 (데이터 나누기)
	 */
	public int ea_count_value;

	/**
	 * Milliseconds from parse time until the event end, clamped to at least 0;
	 * EventAttendancePopView counts down from this value.
	 */
	public long ea_remain_time;

	/**
	 * has() skips a missing key, but getString/getInt throw JSONException when a present value has
	 * the wrong type, which aborts the whole construction. Lookups are case-sensitive and match
	 * each key exactly as written.
	 */
	public EventAttendance(JSONObject jsonObject , MainController controller) throws JSONException {
		this.mainController = controller;

		if(jsonObject.has("STATE")){
			ea_state = jsonObject.getString("STATE");
		}
		if(jsonObject.has("TYPE")){
			ea_type = jsonObject.getString("TYPE");
		}
		if(jsonObject.has("MODE")){
			ea_mode = jsonObject.getString("MODE");
		}

		if(jsonObject.has("EVENT_START_DATE")){
			ea_event_start_date = jsonObject.getString("EVENT_START_DATE");
		}
		if(jsonObject.has("EVENT_END_DATE")){
			ea_event_end_date = jsonObject.getString("EVENT_END_DATE");
            // The remaining time is taken once, at parse time, and this class never refreshes it.
            setRemainTime(ea_event_end_date);
		}
		if(jsonObject.has("EVENT_VIEW_START_DATE")){
			ea_event_view_start_date = jsonObject.getString("EVENT_VIEW_START_DATE");
		}
		if(jsonObject.has("EVENT_VIEW_END_DATE")){
			ea_event_view_end_date = jsonObject.getString("EVENT_VIEW_END_DATE");
		}
		if(jsonObject.has("EVENT_NEXT_START_dATE")){
			ea_event_next_start_date = jsonObject.getString("EVENT_NEXT_START_dATE");
		}

		if(jsonObject.has("TODAY_ATT_STAMP_GET_MAX")){
			ea_att_stamp_get_max = jsonObject.getInt("TODAY_ATT_STAMP_GET_MAX");
		}
		if(jsonObject.has("TODAY_DAY_STAMP_GET_MAX")){
			ea_day_stamp_get_max = jsonObject.getInt("TODAY_DAY_STAMP_GET_MAX");
		}
		if(jsonObject.has("TODAY_PVP_STAMP_GET_MAX")){
			ea_pvp_stamp_get_max = jsonObject.getInt("TODAY_PVP_STAMP_GET_MAX");
		}
		if(jsonObject.has("TODAY_STAMP_GET_MAX")){
			ea_today_stamp_get_max = jsonObject.getInt("TODAY_STAMP_GET_MAX");
		}
		if(jsonObject.has("EVENT_STAMP_GET_MAX")){
			ea_total_stamp_get_max = jsonObject.getInt("EVENT_STAMP_GET_MAX");
		}

		if(jsonObject.has("TODAY_DAY_IF_VALUE")){
			ea_day_value = jsonObject.getInt("TODAY_DAY_IF_VALUE");
		}
		if(jsonObject.has("TODAY_PVP_IF_VALUE")){
			ea_pvp_value = jsonObject.getInt("TODAY_PVP_IF_VALUE");
		}
        
		if(jsonObject.has("EVENT_REWARD")){
			ea_event_reward = jsonObject.getJSONObject("EVENT_REWARD");
            setEventReward(ea_event_reward);
		}
		
		if(jsonObject.has("TOT_STAMP")){
			ea_total_stamp = jsonObject.getInt("TOT_STAMP");
		}
		if(jsonObject.has("ATT_STAMP")){
			ea_att_stamp = jsonObject.getInt("ATT_STAMP");
		}
		if(jsonObject.has("DAY_STAMP")){
			ea_day_stamp = jsonObject.getInt("DAY_STAMP");
		}
		if(jsonObject.has("PVP_STAMP")){
			ea_pvp_stamp = jsonObject.getInt("PVP_STAMP");
		}
		if(jsonObject.has("SHOW_STAMP")){
			ea_show_stamp = jsonObject.getInt("SHOW_STAMP");
		}

		if(jsonObject.has("DESCRIPTION")){
			ea_des = jsonObject.getString("DESCRIPTION");
		}
		if(jsonObject.has("DESCRIPTION_EN")){
			ea_des_en = jsonObject.getString("DESCRIPTION_EN");
		}

		if(jsonObject.has("REW_DESCRIPTION")){
			ea_rew_des = jsonObject.getString("REW_DESCRIPTION");
		}
		if(jsonObject.has("REW_DESCRIPTION_EN")){
			ea_rew_des_en = jsonObject.getString("REW_DESCRIPTION_EN");
		}

		if(jsonObject.has("EVENT_REWARD_NUM")){
			ea_count_value = jsonObject.getInt("EVENT_REWARD_NUM");
		}
	}
    
    /**
     * Replaces eventRewardList with one entry per key of the reward object. Each value must be an
     * object holding WHAT, WHAT_VALUE and ETC. A missing member throws JSONException, and a
     * WHAT_VALUE that is not boxed as an Integer throws ClassCastException. List order is whatever
     * keys() yields, so callers should use ea_step rather than the list position.
     */
    public void setEventReward(JSONObject jsonObject) throws JSONException {
        
        eventRewardList = new ArrayList<>();
        
        Iterator<String> keys = jsonObject.keys();
        
        while( keys.hasNext() ){
            String key = keys.next();
            JSONObject subObject = (JSONObject) jsonObject.get(key);
            
            String what = String.valueOf(subObject.get("WHAT"));
            int what_value = (Integer) subObject.get("WHAT_VALUE");
            String etc = String.valueOf(subObject.get("ETC"));

            // The key is passed whole; EventAttendanceReward derives the step number from it.
            EventAttendanceReward ea = new EventAttendanceReward(key , what , what_value , etc);
            eventRewardList.add(ea);
        }
    }
    
    /**
     * Parses the end time as "yyyy-MM-dd HH:mm:ss" in the default time zone and subtracts the
     * current time. For example, an end one day ahead gives about 86,400,000 ms.
     */
    public void setRemainTime(String time){
        
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        Date to = null;
        
        try {
            to = transFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // On a parse failure, to stays null and the end is taken as epoch 0. The difference is
        // then negative and the clamp below turns it into 0.
        long time2 = to != null ? to.getTime() : 0;
        
        ea_remain_time = time2 - System.currentTimeMillis();

        if( ea_remain_time < 0 ) ea_remain_time = 0;
    }
    
    /**
     * Any non-null TYPE other than "EVENT_END" counts as an active event; a null TYPE gives false.
     */
    public boolean isEventAttendance(){
        boolean bool = false;
        
        if( ea_type == null ) return bool;
        
        if( ea_type.equals("EVENT_END") ){
            bool = false;
        }else{
            bool = true;
        }
        
        return bool;
    }
    
    /**
     * True only for the two stamp-collecting types "EVENT_STAMP" and "EVENT_REWARD".
     */
    public boolean isEventAttendanceStamp(){
        boolean bool = false;

        if( ea_type == null ) return bool;
        
        if( ea_type.equals("EVENT_STAMP") || ea_type.equals("EVENT_REWARD") ){
            bool = true;
        }
        
        return bool;
    }
}
