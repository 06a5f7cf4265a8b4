package com.brirevan.i3launcher;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * <path> 
 * 属性 
 * d， <path>元素中最重要的属性。在该属性中包含由一系列直线和曲线组成的路径数据。主要的命令： 
  M = moveto 
  L = lineto 
  H = horizontal lineto 
  V = vertical lineto 
  C = curveto 
  S = smooth curveto 
  Q = quadratic Belzier curve 
  T = smooth quadratic Belzier curveto 
  A = elliptical Arc 
  Z = closepath   
  小写命令是相对坐标；大写命令是绝对坐标。
 */
public class SvgPathParser {

    /**
     * Parse state lives in static fields shared by every call, and parsePath resets them on entry.
     */
    private static List<Integer> commandIndices=new ArrayList<>();
    private static int pathLength;
    private static int cursor;
    private static String pathData;

    /**
     * Each letter in pathData starts a command, and its arguments are the text up to the next
     * letter. Example: in "M10,20L30,40Z" the commands sit at 0, 6 and 12, so M reads "10,20" and
     * L reads "30,40".
     */
    public static Path parsePath(String pathData) {
        SvgPathParser.pathData=pathData;
        pathLength=pathData.length();
        cursor=0;

        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        PointF current = new PointF();
        PointF start = new PointF();
        // The last curve's final control point, which a following S or T reflects about current.
        PointF control = new PointF();
        char last = 0;

        // This must run before the loop, because getArguments reads command positions from
        // commandIndices.
        indexCommands();

        for(int i=0;i<commandIndices.size();i++){
             char cmd=pathData.charAt(commandIndices.get(i));
            String args[];
            // 小写命令的坐标相对于当前点
            float dx = Character.isLowerCase(cmd) ? current.x : 0;
            float dy = Character.isLowerCase(cmd) ? current.y : 0;
            switch (cmd) {
                case 'M':
                case 'm': {
                    args=getArguments(i);
                    current.set(dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]));
                    start.set(current);
                    path.moveTo(current.x, current.y);
                }
                break;

                case 'L':
                case 'l': {
                    args=getArguments(i);
                    current.set(dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]));
                    path.lineTo(current.x, current.y);
                }
                break;

                case 'H':
                case 'h': {
                    args=getArguments(i);
                    // H keeps the current y, and V keeps the current x.
                    current.set(dx + Float.parseFloat(args[0]), current.y);
                    path.lineTo(current.x, current.y);
                }
                break;

                case 'V':
                case 'v': {
                    args=getArguments(i);
                    current.set(current.x, dy + Float.parseFloat(args[0]));
                    path.lineTo(current.x, current.y);
                }
                break;

                case 'C':
                case 'c': {
                    args=getArguments(i);
                    // current moves to the curve's end point (args 4 and 5), and a following S
                    // reflects the second control point (args 2 and 3) about it.
                    current.set(dx + Float.parseFloat(args[4]), dy + Float.parseFloat(args[5]));
                    control.set(dx + Float.parseFloat(args[2]), dy + Float.parseFloat(args[3]));

                    path.cubicTo(
                                   dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]),
                                   dx + Float.parseFloat(args[2]), dy + Float.parseFloat(args[3]),
                                   dx + Float.parseFloat(args[4]), dy + Float.parseFloat(args[5])
                                  );
                }
                break;

                case 'S':
                case 's': {
                    args=getArguments(i);
                    // The first control point is the previous C or S's second control point
                    // reflected about the current point, or the current point itself after any
                    // other command. It is read before current moves to the new end point.
                    if ("CcSs".indexOf(last) < 0) control.set(current);
                    path.cubicTo(
                                  2 * current.x - control.x, 2 * current.y - control.y,
                                  dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]),
                                  dx + Float.parseFloat(args[2]), dy + Float.parseFloat(args[3])
                                );
                    control.set(dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]));
                    current.set(dx + Float.parseFloat(args[2]), dy + Float.parseFloat(args[3]));
                }
                break;

                case 'Q':
                case 'q': {
                    args=getArguments(i);
                    current.set(dx + Float.parseFloat(args[2]), dy + Float.parseFloat(args[3]));
                    control.set(dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]));
                    path.quadTo(
                            dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]),
                            dx + Float.parseFloat(args[2]), dy + Float.parseFloat(args[3])
                            );
                }
                break;

                case 'T':
                case 't': {
                    args=getArguments(i);
                    // As with S, the control point is the previous Q or T's control point reflected
                    // about the current point, or the current point itself after any other command.
                    if ("QqTt".indexOf(last) < 0) control.set(current);
                    control.set(2 * current.x - control.x, 2 * current.y - control.y);
                    path.quadTo(
                           control.x, control.y,
                           dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1])
                           );
                    current.set(dx + Float.parseFloat(args[0]), dy + Float.parseFloat(args[1]));
                }
                break;


                case 'Z':
                case 'z': {
                    // Z returns current to the subpath's start, where the next command continues.
                    path.close();
                    current.set(start);
                }
                break;
            }
            last = cmd;
        }
        return path;
    }

    /**
     * 获取指令的参数
     */
    private static String[] getArguments(int index){
        int start=commandIndices.get(index);
        // The last command's arguments run to the end of the string.
        int end=index+1<commandIndices.size()?commandIndices.get(index+1):pathLength;
        // Only commas separate values. A command with fewer values than its branch reads throws
        // ArrayIndexOutOfBoundsException. Example: "L30,40" at index 5 with the next command at 11
        // gives substring(6, 11) = "30,40", which becomes ["30", "40"].
        return pathData.substring(start+1, end).split(",");
    }
    /**
     * 索引指令的位置 并保存在数组中
     */
    private static void indexCommands(){
        char c;
        commandIndices.clear();
        while(cursor<pathLength){
            c=pathData.charAt(cursor);
            // Every ASCII letter is recorded as a command, including letters that parsePath has no
            // branch for; those are passed over along with their arguments.
            if('A' <= c && c <= 'Z'){
                commandIndices.add(cursor);
            }else if('a' <= c && c <= 'z'){
                commandIndices.add(cursor);
            }
            cursor++;
        }
    }
}
