/*
 * Models one greeting slot of a day, holding an id, a name, a form of address and the text, and
 * turns the id into a festival image URL. A static table maps numeric ids to image base names.
 * getIconPath joins the image host, that name and a fixed suffix, or returns an empty string when
 * the id has no entry.
 */
package com.brirevan.keyguard.unlock.http.bean;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 某一时段的节日信息
 */
public class GreetItem {

  public static final String FESTIVAL_IMAGE_HOST = "http://cdn.example/festival_view/";

  /**
   * The ids are not contiguous: 10, 38, 40 and 42 have no entry, so those ids get an empty icon
   * path.
   */
  private static SparseArray<String> ICON_PATH_HASH_MAP = new SparseArray<String>(36) {{
    put(1, "xinnian");        //新年
    put(2, "ertongjie");      //儿童节
    put(3, "guoqing");        //国庆
    put(4, "christmas");      //圣诞
    put(5, "yuanxiao");       //元宵
    put(6, "duanwu");         //端午
    put(7, "zhongqiu");       //中秋
    put(8, "congyang");       //重阳
    put(9, "chuxi");          //除夕
    put(11, "lichun");        //立春
    put(12, "yushui");        //雨水
    put(13, "jingzhe");       //惊蛰
    put(14, "chunfen");       //春分
    put(15, "qingming");      //清明
    put(16, "guyu");          //谷雨
    put(17, "lixia");         //立夏
    put(18, "xiaoman");       //小满
    put(19, "mangzhong");     //芒种
    put(20, "xiazhi");        //夏至
    put(21, "xiaoshu");       //小暑
    put(22, "dashu");         //大暑
    put(23, "liqiu");         //立秋
    put(24, "chushu");        //处暑
    put(25, "bailu");         //白露
    put(26, "qiufen");        //秋分
    put(27, "hanlu");         //寒露
    put(28, "shuangjiang");   //霜降
    put(29, "lidong");        //立冬
    put(30, "xiaoxue");       //小雪
    put(31, "daxue");         //大雪
    put(32, "dongzhi");       //冬至
    put(33, "xiaohan");       //小寒
    put(34, "dahan");         //大寒
    put(35, "morning");       //晨问早安
    put(36, "night");         //晚间问候
    put(37, "birthday");      //生日
    put(39, "muqingjie");     //母亲节
    put(41, "fuqingjie");     //父亲节
    put(43, "jiaoshijie");    //教师节
  }};

  /** 节日ID, 用于查找节日图片 */
  private int id;
  /** 节日名字 */
  private String name;
  /** 称谓 */
  private String respect;
  /** 节日信息内容 */
  private String text;

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * SparseArray.get returns null for an unmapped id, and TextUtils.isEmpty treats null as empty.
   * For example, id 5 gives the host followed by yuanxiao-001.png, while the default id 0 gives an
   * empty string.
   */
  public String getIconPath() {
    String iconName = ICON_PATH_HASH_MAP.get(id);
    return TextUtils.isEmpty(iconName) ? "" : (FESTIVAL_IMAGE_HOST + iconName + "-001.png");
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setRespect(String respect) {
    this.respect = respect;
  }

  public String getRespect() {
    return respect;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override public String toString() {
    return "GreetItem{" +
        "id='" + id + '\'' +
        "name='" + name + '\'' +
        "respect='" + respect + '\'' +
        "text='" + text + '\'' +
        '}';
  }
}
