/*
 * Reads an SGF-style Go problem string into setup stones, labels, marks, a move tree and a list of
 * numbered points to draw. parse is the only entry point. It removes line breaks, merges adjacent
 * values, pulls property values out with regex scans, and builds the GoNode tree in a separate
 * walk over the characters. The getters then hand out the lists and the tree that parse filled.
 * The lists are never cleared, so calling parse twice on one instance adds to the earlier results.
 */
package com.pellatro.goplay.widget.quetion;

import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.Go.GoLabel;
import com.pellatro.goplay.Go.GoNode;
import com.pellatro.goplay.Go.GoPoint;
import com.pellatro.goplay.Go.GoSignLabel;
import com.pellatro.goplay.Go.GoViewBg;
import com.pellatro.goplay.Go.SgfParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionSgfParse {

    private String content = "";

    private List<GoPoint> whitePointList = new ArrayList<>();
    private List<GoPoint> blackPointList = new ArrayList<>();


    private List<GoLabel> LabelList = new ArrayList<>();

    /**
     * The index of a letter here is its board coordinate, so 'a' is 0 and 's' is 18; a letter not
     * in this string gives -1.
     */
    private String letters="abcdefghijklmnopqrstuvwxyz";

    /**
     * Holds the raw SZ value; getType maps it to a board type.
     */
    private  String type="";

    private List<GoPoint> userDrawPoint = new ArrayList<>();

    private List<GoSignLabel> goSignLabelList = new ArrayList<>();

    /**
     * Root of the move tree built by getNodeList; it is only assigned when building the tree
     * succeeds.
     */
    private GoNode parentNode;

    public List<GoPoint> getUserDrawPoint() {
        // Sorts the shared list in place by index, so points whose text is not a number (index -1)
        // come first, followed by 1, 2, 3 and so on.
        Collections.sort(userDrawPoint, new Comparator<GoPoint>() {
            @Override
            public int compare(GoPoint o1, GoPoint o2) {
                return o1.index - o2.index;
            }
        });
        return userDrawPoint;
    }

    public void parse(String content) {
        this.content = content;
        // Line breaks are removed so that the regex '.' can match across the whole value and the
        // fixed-offset reads in getNodeList see one continuous line.
        this.content = this.content.replace(("\n"),"");
        this.content = this.content.replace("\r","");
        // Turns multi-value properties like AB[aa][bb] into AB[aa-bb], so one regex match holds
        // every value and the callers split on '-'. The tree walk uses the unmerged content
        // because it needs the brackets.
        String self_content = this.content.replace("][","-");
        List<String> black_point = getStrContainData(self_content,"AB\\[","\\]");
        addPointToList(black_point, GoPoint.STATUS.BLACK);
        List<String> white_point = getStrContainData(self_content,"AW\\[","\\]");
        addPointToList(white_point, GoPoint.STATUS.WHITE);
        List<String> labels = getStrContainData(self_content,"LB\\[","\\]");
        addLabelToList(labels);
        getSign(self_content);
        // Without SZ the board size is 19, the SGF default.
        List<String> size = getStrContainData(self_content,"SZ\\[","\\]");
        type = size.isEmpty() ? "19" : size.get(0);
        // A failure while building the tree or reading C is logged and swallowed; the stones,
        // labels and marks gathered above are kept.
        try {
            parentNode = getNodeList(this.content);
            List<String> ddcccc = getStrContainData(self_content,"C\\[","\\]");
            dealCSign(ddcccc);
            LogUtils.d("size"+parentNode.child.size());

        } catch (Exception e) {
            LogUtils.d("解析node异常");
            e.printStackTrace();
        }


    }


    // AB  黑子
    // AW 白子
    // LB 标记
    //CR 绘制圈
    //TR 绘制三角
    //SQ 绘制方块
    //MA 绘制 X
    //C 是选择结果判断
    private void getSign(String self_content){
        // Each of the four mark properties is handled the same way: split the merged value on '-',
        // read the first letter as y and the second as x, and store a GoSignLabel with that mark's
        // glyph. For CR[cd][ef], 'cd' gives x=3, y=2.
        List<String> circle = getStrContainData(self_content,"CR\\[","\\]");
        for (String s:circle){
            String[] temp = s.split("-");
            for (int i=0;i<temp.length;i++){
                String s1 = temp[i];
                int y = letters.indexOf(s1.charAt(0));
                int x = letters.indexOf(s1.charAt(1));
                GoSignLabel goSignLabel = new GoSignLabel(x,y,"〇");
                goSignLabelList.add(goSignLabel);
            }
        }
        List<String> triangle = getStrContainData(self_content,"TR\\[","\\]");

        for (String s:triangle){
            String[] temp = s.split("-");
            for (int i=0;i<temp.length;i++){
                String s1 = temp[i];
                int y = letters.indexOf(s1.charAt(0));
                int x = letters.indexOf(s1.charAt(1));
                GoSignLabel goSignLabel = new GoSignLabel(x,y,"▲");
                goSignLabelList.add(goSignLabel);
            }
        }

        List<String> rectangles = getStrContainData(self_content,"SQ\\[","\\]");

        for (String s:rectangles){
            String[] temp = s.split("-");
            for (int i=0;i<temp.length;i++){
                String s1 = temp[i];
                int y = letters.indexOf(s1.charAt(0));
                int x = letters.indexOf(s1.charAt(1));
                GoSignLabel goSignLabel = new GoSignLabel(x,y,"▣");
                goSignLabelList.add(goSignLabel);
            }
        }

        List<String> x_item = getStrContainData(self_content,"MA\\[","\\]");

        for (String s:x_item){
            String[] temp = s.split("-");
            for (int i=0;i<temp.length;i++){
                String s1 = temp[i];
                int y = letters.indexOf(s1.charAt(0));
                int x = letters.indexOf(s1.charAt(1));
                GoSignLabel goSignLabel = new GoSignLabel(x,y,"✕");
                goSignLabelList.add(goSignLabel);
            }
        }
    }


    public GoNode getGoNode(){
        return parentNode;
    }

    /**
     * Builds the move tree by walking the raw text one character at a time. The local parentNode
     * is the root made at the first "(;". sonNode is the node the next move is appended to, and
     * nowNode is where the current variation branches off, so a ')' can send sonNode back there
     * before the next "(;". Moves are read from B[xy] or W[xy] at fixed offsets. A C[1] or C[0]
     * after a move flags that move.
     */
    private GoNode getNodeList(String msg) throws Exception {
        GoNode nowNode = null;
        GoNode parentNode = null;
        GoNode sonNode = null;
        boolean isNewTree = false;
        for (int i = 0; i < msg.length(); i++) {
            switch (String.valueOf(msg.charAt(i))) {
                case "(": {
                    // A '(' not followed by ';' changes nothing. The first "(;" creates the root
                    // and skips the ';'; any later one only marks that the next move starts a
                    // variation.
                    if (String.valueOf(msg.charAt(i+1)).equals(";")) {
                        if (parentNode == null) {
                            nowNode = new GoNode(null);
                            nowNode.isStart = true;
                            parentNode = nowNode;
                            sonNode = parentNode;
                            ++i;
                            continue;
                        }else {
                            isNewTree = true;
                        }
                    }
                }
                break;
                case "B":
                case "W":
                    // Only a B or W right after ';' or ']' counts as a move, which keeps the
                    // letters of property names such as AB or LB from being read as moves.
                    if (i - 1 >= 0 && (String.valueOf(msg.charAt(i - 1)).equals(";") || String.valueOf(msg.charAt(i - 1)).equals("]"))) {
                        GoNode node =new GoNode(sonNode);
                        // For the first move of a variation, nowNode records the node it branches
                        // from. The new child is flagged as a variation start through the
                        // temporary node's isStart.
                        if(isNewTree){
                            node.isStart = true;
                            nowNode = sonNode;
                            isNewTree = false;
                        }
                        // Assumes the form B[xy], with the two letters two and three places after
                        // the B. GoPoint gets the second letter first, as elsewhere in this class,
                        // so B[cd] gives GoPoint(3,2).
                        int x = letters.indexOf( String.valueOf(msg.charAt(i + 2))) ;
                        int y = letters.indexOf( String.valueOf(msg.charAt(i + 3)) );
                        GoPoint.STATUS status = String.valueOf(msg.charAt(i)).equals("B") ?  GoPoint.STATUS.BLACK : GoPoint.STATUS.WHITE;
                        GoPoint p =new GoPoint(y,x,status);
                        sonNode = sonNode.addChildNode(p);
                        if (node.isStart) {
                            sonNode.isStart = true;
                        }
                    }
                    break;
                case ")":{
                    // On close, sonNode returns to the branch point nowNode. nowNode then moves up
                    // to the root if the variation hangs directly from it, or else to the parent
                    // of the variation's start node, so nested variations unwind one level per
                    // ')'.
                    GoNode startNode = getStartNode(nowNode);
                    if(startNode == parentNode){
                        sonNode = nowNode;
                        nowNode = parentNode;
                    }else{
                        GoNode temp  = getStartNode(nowNode).parent;
                        sonNode = nowNode;
                        nowNode = temp;
                    }
                }break;
                case "[":{
                    // Skips a property value so that '(' and ')' inside it are not tree structure,
                    // nor a B or W after ';' a move.
                    i = SgfParse.valueEnd(msg, i);
                }break;
                case "C":{
                    // Only the exact values C[1] and C[0] count, and they flag the move added most
                    // recently; C[1] also clears isRight.
                    if (String.valueOf(msg.charAt(i+1)).equals("[") && String.valueOf(msg.charAt(i+2)).equals("1")
                        && String.valueOf(msg.charAt(i+3)).equals("]") ){
                            sonNode.isRight = false;
                            sonNode.isC1 = true;
                    }
                    if (String.valueOf(msg.charAt(i+1)).equals("[") && String.valueOf(msg.charAt(i+2)).equals("0")
                            && String.valueOf(msg.charAt(i+3)).equals("]") ){
                        sonNode.isC0 = true;
                    }
                }break;
            }
        }
        GoNode goNode = parentNode;
        int j = 1;
        while (goNode.child.size() > 0 ){
            goNode = goNode.child.get(0);
            goNode.goPoint.index = j;
            j++;
            LogUtils.d("解析"+goNode.goPoint.index);
        }
        return parentNode;
    }


    /**
     * Only the first C value is read. Each $...$ span holds comma-separated entries such as cd:3.
     * For $cd:3,ef:A$ this adds GoPoint(3,2) with index 3 and text "3", and GoPoint(5,4) with
     * index -1 and text "A".
     */
    private void dealCSign(List<String> ddcccc){
        if (ddcccc.size()>0 ){
            String temp  = ddcccc.get(0);
            if(temp.contains("$")){
                String regex  = "\\$(.*?)\\$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(temp);
                while (matcher.find()){
                    String result = matcher.group(1);
                    String[] points  = result.split(",");
                    for (String s:points){
                        int y = letters.indexOf(s.charAt(0));
                        int x = letters.indexOf(s.charAt(1));
                        String[] text = s.split(":");
                        GoPoint p = new GoPoint(x,y,GoPoint.STATUS.BLACK);
                        try {
                            p.index = Integer.parseInt(text[1]);
                        } catch (Exception e) {
                            p.index = -1;
                        }

                        p.text = text[1];
                        userDrawPoint.add(p);
                    }
                }
            }
        }
    }

    /**
     * Climbs parent links to the nearest node flagged isStart, which may be the node itself, and
     * returns null when none is found.
     */
    private GoNode getStartNode(GoNode node){
        if(node.isStart){
            return node;
        }else if (node.parent != null){
            return getStartNode(node.parent);
        }else {
            return null;
        }
    }

    /**
     * Each LB entry has the form cd:A. Only the single character after the colon is kept as the
     * label, and x and y are read as in getSign.
     */
    private void addLabelToList(List<String> data){
        for (String s:data){
            String[] temp = s.split("-");
            for (int i=0;i<temp.length;i++){
                String s1 = temp[i];
                int y = letters.indexOf(s1.charAt(0));
                int x = letters.indexOf(s1.charAt(1));
                String label = String.valueOf(s1.charAt(3));
                GoLabel goLabel = new GoLabel(x,y,label);
                LabelList.add(goLabel);
            }
        }
    }

    /**
     * Only 9, 13 and 19 are recognised; any other size falls back to LINE9.
     */
    public GoViewBg.GoType getType(){
        GoViewBg.GoType goType =  GoViewBg.GoType.LINE9;
        switch (type){

            case "9":{
                goType = GoViewBg.GoType.LINE9;
                break;
            }case "19":{
                goType = GoViewBg.GoType.LINE19;
                break;
            }
            case "13":{
                goType = GoViewBg.GoType.LINE13;
                break;
            }
            default:{
                goType = GoViewBg.GoType.LINE9;
            }
        }
        return goType;
    }

    private void addPointToList(List<String> data, GoPoint.STATUS status) {
        for (String s:data){
            String[] temp = s.split("-");
            for (int i=0;i<temp.length;i++){
                String s1 = temp[i];
                transPoint(s1,status);
            }
        }
    }

    /**
     * Uses the same letter order as getSign, so 'cd' becomes GoPoint(3,2). The point is then put
     * into the black or white list according to its status.
     */
    private void  transPoint(String in, GoPoint.STATUS status){
        int y = letters.indexOf(in.charAt(0));
        int x = letters.indexOf(in.charAt(1));
        GoPoint goPoint = new GoPoint(x,y,status);
        if (status == GoPoint.STATUS.BLACK){
            blackPointList.add(goPoint);
        }else {
            whitePointList.add(goPoint);
        }
    }

    public List<GoPoint> getWhitePointList() {
        return whitePointList;
    }

    public List<GoPoint> getBlackPointList() {
        return blackPointList;
    }

    public List<GoLabel> getLabelList(){
        return LabelList;
    }

    public List<GoSignLabel> getGoSignLabelList(){
        return goSignLabelList;
    }


    /**
     * Returns each lazy match between the two regex parts, in order. The group stops at the first
     * closing bracket, so AB[aa-bb]AB[cc] gives aa-bb and then cc.
     */
    public List<String> getStrContainData(String content, String regex1,String regex2){
        List<String> list = new ArrayList<>();
        String regex  = regex1+"(.*?)"+regex2;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()){
            String result = matcher.group(1);
            if(!result.contains(regex1) && !result.contains(regex2)){
                list.add(result);
            }
        }
        return list;
    }

    /**
     * Keeps only the root properties before the first move and reopens a tree so more can be
     * appended: "(;SZ[9]AB[aa];B[bb])" becomes "(;SZ[9]AB[aa](". If no ';' follows, the substring
     * call throws and the text after the first two characters is returned as it is.
     */
    public String getBaseSgf(){
        String res = content.substring(2);
        LogUtils.d("baseSgf\n"+res);
        try {
            res = res.substring(0,res.indexOf(";"));
            res = "("+";"+res+"(";
        } catch (Exception e) {
        }
        LogUtils.d("baseSgf\n"+res);
        return res;
    }

    /**
     * Both markers must be found, with the end marker after the start marker, or substring throws;
     * the start marker is kept and the end marker is not.
     */
    public String splitData(String content, String start, String end){
        return content.substring(content.indexOf(start),content.indexOf(end));
    }
}
