/*
 * Turns point names into coordinate strings and pulls solution points out of solver output text.
 * getPointCoordinate gives either the literal numbers from a "<x,y>" point or the symbols x_name
 * and y_name, always with z "0". getSlovePoint reads x and y values from brace-delimited solution
 * sets and rebuilds them as "<x,y>" strings.
 */
package edu.pelvivex.auto.reasoning.utils.AnalyticGeo;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class geoBaseUtils {

    /**
     * Fetched once when the class loads; the cast throws ClassCastException at class
     * initialisation if the factory returns a different core type.
     */
    private static MapleComputationCore mapleComputationCore = (MapleComputationCore) CASCoreFactory.getCore();

    /**
     * 获取一个点的x,y,z坐标,如有具体值则直接返回
     */
    public static Map<String, String> getPointCoordinate(String point){
        Map<String, String> pointCoordMap = new HashMap<>();
        // Literal form: for "P=<1,2>" x is the text between "<" and the first comma ("1") and y
        // runs from that comma to ">" ("2"); input with "<" but no comma or ">" makes substring
        // throw.
        if(point.contains("<")){
            pointCoordMap.put("x",point.substring(point.indexOf("<") + 1, point.indexOf(",")));
            pointCoordMap.put("y",point.substring(point.indexOf(",") + 1,point.indexOf(">")));
            pointCoordMap.put("z", "0");
        }
        else{
            // Symbolic form, e.g. "A" gives "x_A" and "y_A" as variable names for later equations.
            pointCoordMap.put("x", "x_" + point);
            pointCoordMap.put("y", "y_" + point);
            pointCoordMap.put("z", "0");
        }
        return pointCoordMap;
    }

    /**
     * 从求解结果中提取两个解点的坐标
     */
    public static List<String> getSlovePoint(String result){
        List<String> points = new ArrayList<>();
        // Captures an x value that directly follows an opening brace and ends at the next comma or
        // closing brace.
        String pattern = "\\{x=([^\\},]+),";
        Pattern r = Pattern.compile(pattern);
        Map<String,String> point1Coord = new HashMap<>();
        Map<String, String> point2Coord = new HashMap<>();
        Matcher m = r.matcher(result);
        // The first match fills point1; every later match overwrites point2, so with more than two
        // solutions point2 holds the last one.
        while(m.find()){
            if(point1Coord.containsKey("x")){
                point2Coord.put("x",m.group(1));
            }
            else{
                point1Coord.put("x",m.group(1));
            }
        }
        // The y value must be the last entry before "}"; for "{x=1, y=2}, {x=3, y=4}" the two
        // passes give "<1,2>" and "<3,4>".
        pattern = "y=([^\\},]+)\\}";
        r = Pattern.compile(pattern);
        m = r.matcher(result);
        while(m.find()){
            if(point1Coord.containsKey("y")){
                point2Coord.put("y",m.group(1));
            }
            else{
                point1Coord.put("y",m.group(1));
            }
        }
        // If only one solution matched, point2 has no keys and string concatenation renders the
        // second entry as "<null,null>".
        points.add("<" + point1Coord.get("x") + "," + point1Coord.get("y") + ">");
        points.add("<" + point2Coord.get("x") + "," + point2Coord.get("y") + ">");

        return points;
    }


    /**
     * Demo run: the plain name "ras" prints "x_ras".
     */
    public static void main(String[] args) {
        String point = "P=<1,2>";
        String point2 = "ras";
        String lineEquation = "3*x-4*y+5=0";
        Map<String,String> pointCoord = geoBaseUtils.getPointCoordinate(point2);
        System.out.println(pointCoord.get("x"));
    }
}
