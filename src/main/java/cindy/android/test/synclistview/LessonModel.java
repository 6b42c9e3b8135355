/*
 * Plain mutable holder for one list row; the screens here fill only book_id and book_name and
 * leave the rest at their defaults.
 */
package cindy.android.test.synclistview;

import org.json.JSONArray;

public class LessonModel {
    public int docNum;
    public int vedioNum;
    public int examNum;
    
    public float star;
    public String count1="";
    public String count2="";
    public String count3="";
    public String year="";
    public String details="";
    public String price ="";
    public String title = "";
    public JSONArray blank;
    public JSONArray point;
    /**
     * The law screens copy a row's title and id here; Moni puts each exam menu string in book_name
     * and uses it as the menu id.
     */
    public String book_name;
    public String book_id;
    public String book_state_s;
    public String leading_role;
    public String num;
    public String sort_id;
    public String introduction;
    public String image_ad;
    public String sound;
    public String out_book_pic;
    public String out_book_url;
    public String author;
    public String school;
    public String update_time;
    public String last_update_section_title;
    public String last_update_section_url;
    
}
