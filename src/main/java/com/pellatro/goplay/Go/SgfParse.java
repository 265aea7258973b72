/*
 * Reads an SGF game record in one parse call and keeps the results for the getters: setup stones,
 * labels, board marks, board size and a tree of move nodes. Newlines are removed first; for the
 * regex extraction of AB, AW, LB, CR, TR, SQ, MA and SZ values, every "][" is replaced by '-', so
 * AB[aa][bb] reads as AB[aa-bb] and is split again on '-'. The move tree is built from the
 * unmerged text by one character scan in getNodeList, which skips each bracketed value with
 * valueEnd and then numbers the main line. Coordinates are letter indexes into coordLetters, so
 * 'a' maps to 1. The lists are never cleared, so a second parse call adds to the first call's
 * results.
 */
package com.pellatro.goplay.Go;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SgfParse {
    private String content = "";
    private List<GoPoint> whitePointList = new ArrayList<>();
    private List<GoPoint> blackPointList = new ArrayList<>();
    private List<GoLabel> LabelList = new ArrayList<>();
    /**
     * '-' sits at index 0 so that 'a' is 1 and 'z' is 26; a character not in the string gives -1.
     */
    private String coordLetters = "-abcdefghijklmnopqrstuvwxyz";
    /**
     * Raw SZ value text, turned into a board type only by getType.
     */
    private String type = "";

    /**
     * Root of the move tree; stays null until a parse builds one without throwing.
     */
    private GoNode parentNode;

    private List<GoSignLabel> goSignLabelList = new ArrayList<>();

    public void parse(String sgf){
        content = sgf;
        content = content.replace("\n","");
        content = content.replace("\r","");
        // 合并连续的坐标值，如 AB[aa][bb] -> AB[aa-bb]
        String merged = content.replace("][","-");

        addPointToList(getStrContainData(merged,"AB\\[","\\]"),GoPoint.STATUS.BLACK);
        addPointToList(getStrContainData(merged,"AW\\[","\\]"), GoPoint.STATUS.WHITE);
        addLabelToList(getStrContainData(merged,"LB\\[","\\]"));
        getSign(merged);
        // Without SZ[...] the board size defaults to 19.
        List<String> sizeList = getStrContainData(merged, "SZ\\[", "\\]");
        type = sizeList.isEmpty() ? "19" : sizeList.get(0);

        // Any exception while building the tree is logged and swallowed; parentNode keeps its
        // earlier value, and the lists filled above stay filled.
        try {
            parentNode = getNodeList(content);
            LogUtils.d("size"+parentNode.child.size());
        } catch (Exception e) {
            LogUtils.d("解析node异常");
            e.printStackTrace();
        }
    }

    /**
     * Turns each CR, TR, SQ and MA value into GoSignLabel entries with a circle, triangle, square
     * or cross symbol; a merged value such as "cd-ef" yields one entry per two-letter coordinate,
     * first letter as row and second as column, so "cd" gives row 3, col 4.
     */
    private void getSign(String sgf){
        List<String> crList = getStrContainData(sgf, "CR\\[", "\\]");//圆圈
        for(int index=0; index<crList.size(); index++){
            String part = crList.get(index);
            String[] crParts = part.split("-");
            for(int j=0; j<crParts.length; j++) {
                String item = crParts[j];
                int row = coordLetters.indexOf(item.charAt(0));
                int col = coordLetters.indexOf(item.charAt(1));
                goSignLabelList.add(new GoSignLabel(row, col, "〇"));
            }
        }

        List<String> trList = getStrContainData(sgf, "TR\\[", "\\]");//三角形
        for(int index=0; index<trList.size(); index++){
            String part = trList.get(index);
            String[] trParts = part.split("-");
            for(int j=0; j<trParts.length; j++) {
                String item = trParts[j];
                int row = coordLetters.indexOf(item.charAt(0));
                int col = coordLetters.indexOf(item.charAt(1));
                goSignLabelList.add(new GoSignLabel(row, col, "▲"));
            }
        }

        List<String> sqList = getStrContainData(sgf, "SQ\\[", "\\]");//方块
        for(int index=0; index<sqList.size(); index++){
            String part = sqList.get(index);
            String[] sqParts = part.split("-");
            for(int j=0; j<sqParts.length; j++) {
                String item = sqParts[j];
                int row = coordLetters.indexOf(item.charAt(0));
                int col = coordLetters.indexOf(item.charAt(1));
                goSignLabelList.add(new GoSignLabel(row, col, "▣"));
            }
        }

        List<String> maList = getStrContainData(sgf, "MA\\[", "\\]");//叉号
        for(int index=0; index<maList.size(); index++){
            String part = maList.get(index);
            String[] maParts = part.split("-");
            for(int j=0; j<maParts.length; j++) {
                String item = maParts[j];
                int row = coordLetters.indexOf(item.charAt(0));
                int col = coordLetters.indexOf(item.charAt(1));
                goSignLabelList.add(new GoSignLabel(row, col, "✕"));
            }
        }
    }

    /**
     * Returns the tree root, or null if no parse has built one.
     */
    public GoNode getGoNode(){
        return parentNode;
    }

    /**
     * The index of the ']' that closes the property value whose '[' is at i, or the text's length
     * if it never closes. A '\' escapes the next character.
     */
    public static int valueEnd(String sgf, int i){
        i++;
        while(i<sgf.length() && sgf.charAt(i)!=']'){
            // A backslash skips the character after it, so an escaped ']' does not end the value;
            // for "[a\]b]" from 0 the scan passes 'a', the escaped ']' and 'b' and returns 5.
            if(sgf.charAt(i)=='\\')
                i++;
            i++;
        }
        return i;
    }

    /**
     * Builds the tree in one pass: node is where the next ';' attaches, start is the branch point
     * to return to on ')', and sub says the next ';' opens a variation. For
     * "(;GM[1];B[aa](;W[bb])(;W[cc]))" the first "(;" makes the root, B[aa] becomes its child,
     * both W nodes become children of B[aa] marked isStart, and each of their ')' returns node to
     * B[aa] and start to the root.
     */
    private GoNode getNodeList(String content){
        GoNode rootNode = null;
        GoNode node = null;
        GoNode start = null;
        boolean sub = false;
        for(int i=0; i<content.length(); i++){
            String c = String.valueOf(content.charAt(i));

            switch (c){
                case "(":{
                    // Only a '(' directly followed by ';' counts; the first one creates the root
                    // and skips that ';' so the root is not also added as its own child.
                    if(String.valueOf(content.charAt(i+1)).equals(";")){
                        if(rootNode==null){
                            rootNode = new GoNode(null);
                            rootNode.isStart = true;
                            node = rootNode;
                            start = node;
                            i++;
                        }else {
                            // A later '(' only flags that the next ';' starts a variation.
                            sub = true;
                        }
                    }
                }break;

                case ";":{
                    // Each ';' adds a child to the current node, so successive nodes form a chain
                    // and a variation's first node becomes a sibling of the main-line
                    // continuation.
                    GoNode goNode = new GoNode(node);
                    if(sub){
                        goNode.isStart = true;
                        // Remembers the node the variation branches from so that ')' can return
                        // there.
                        start = node;
                        sub = false;
                    }
                    if(node!=null)
                        node.child.add(goNode);
                    // The move is read at fixed offsets, taking the node text to start like
                    // "B[pd]": color letter at i+1, coordinate letters at i+3 and i+4, so "pd"
                    // gives GoPoint(4, 16, BLACK).
                    if(goNode.goPoint==null)
                        goNode.goPoint = getPoint(String.valueOf(content.charAt(i+1)),
                                String.valueOf(content.charAt(i+3)),
                                String.valueOf(content.charAt(i+4)));
                    node = goNode;
                }break;

                case ")":{
                    // If the nearest start node above start is the root, the current node returns
                    // to the remembered branch point and start resets to the root; otherwise start
                    // climbs to the parent of that start node, so nested variations unwind one
                    // level per ')'.
                    if(getStartNode(start)==rootNode) {
                        node = start;
                        start = rootNode;
                    }
                    else {
                        GoNode parent = getStartNode(start).parent;
                        node = start;
                        start = parent;
                    }
                }break;

                // valueEnd returns the index of the closing ']', and the loop's i++ then steps
                // past it.
                case "[":{
                    // Skips a property value so that '(', ')' and ';' inside it are not tree
                    // structure.
                    i = valueEnd(content, i);
                }break;

                // A C property whose value is exactly "1" sets isRight to false on the current
                // node; other C values, and properties such as CR whose name only starts with C,
                // leave it unchanged.
                case "C":{
                    boolean isRight = (String.valueOf(content.charAt(i+1)).equals("["))
                            &&(String.valueOf(content.charAt(i+2)).equals("1"))
                            &&(String.valueOf(content.charAt(i+3)).equals("]"));
                    if(isRight){
                        node.isRight = false;
                    }
                }break;

                default:{

                }
            }
        }

        GoNode n = rootNode;

        // 主分支的棋步编号，虚着不计数
        int qIndex = 1;
        // Follows child 0 from the root, so only the first line gets indexes and the root itself
        // gets none; moves B, pass, W get 1, 2, 2 because a pass does not advance the counter.
        while (n.child.size()>0){
            n = n.child.get(0);
            n.goPoint.index = qIndex;
            if(!n.goPoint.isPass) {
                qIndex++;
            }
        }
        return rootNode;
    }

    /**
     * Walks parent links up from n, n included, to the first node flagged isStart; returns null
     * when the top is reached without one.
     */
    private GoNode getStartNode(GoNode n){
        if(n.isStart){
            return n;
        }else {
            if(n.parent!=null)
                return getStartNode(n.parent);
            else
                return null;
        }
    }

    /**
     * Any color text other than "B" yields WHITE; letters outside coordLetters give -1.
     */
    private GoPoint getPoint(String c, String p0, String p1) {
        int row = coordLetters.indexOf(p0);
        int col = coordLetters.indexOf(p1);
        return new GoPoint(col, row, c.equals("B")?GoPoint.STATUS.BLACK: GoPoint.STATUS.WHITE);
    }

    /**
     * Each LB entry is read as coordinate, separator, text, such as "cd:A" giving row 3, col 4 and
     * label "A"; only the single character at index 3 is kept, so longer label text is cut to its
     * first character.
     */
    private void addLabelToList(List<String> list) {
        for(int index=0; index<list.size(); index++){
            String part = list.get(index);
            String[] LBParts = part.split("-");
            for(int j=0; j<LBParts.length; j++){
                String item = LBParts[j];
                int row = coordLetters.indexOf(item.charAt(0));
                int col = coordLetters.indexOf(item.charAt(1));
                String label = String.valueOf(item.charAt(3));
                GoLabel label1 = new GoLabel(row, col, label);
                LabelList.add(label1);
            }
        }
    }

    /**
     * "9", "13" and "19" are matched exactly; any other size falls back to LINE9.
     */
    public GoViewBg.GoType getType() {
        GoViewBg.GoType t = GoViewBg.GoType.LINE9;
        switch (type){
            case "9":{
                t = GoViewBg.GoType.LINE9;
            }break;
            case "13":{
                t = GoViewBg.GoType.LINE13;
            }break;
            case "19":{
                t = GoViewBg.GoType.LINE19;
            }break;
        }
        return t;
    }

    /**
     * Splits each merged value on '-', so AB[aa][bb], seen as "aa-bb", adds two stones.
     */
    private void addPointToList(List<String> list, GoPoint.STATUS status) {
        for(int i=0; i<list.size(); i++) {
            String item = list.get(i);
            String[] parts = item.split("-");
            for(int j=0; j<parts.length; j++){
                transPoint(parts[j], status);
            }
        }
    }

    /**
     * Unlike labels and marks, the stone is built with the second letter's index first, so "cd"
     * gives GoPoint(4, 3, status).
     */
    private void transPoint(String point, GoPoint.STATUS status) {
        int row = coordLetters.indexOf(point.charAt(0));
        int col = coordLetters.indexOf(point.charAt(1));
        GoPoint goPoint = new GoPoint(col, row, status);

        if(status == GoPoint.STATUS.BLACK)
            blackPointList.add(goPoint);
        else
            whitePointList.add(goPoint);
    }

    public List<GoPoint> getWhitePointList() {
        return whitePointList;
    }

    public List<GoPoint> getBlackPointList() {
        return blackPointList;
    }

    public List<GoLabel> getLabelList() {
        return LabelList;
    }

    public List<GoSignLabel> getGoSignLabelList(){
        return goSignLabelList;
    }

    /**
     * Collects the text between start and end for each non-overlapping match; both are regex
     * fragments, and the lazy group stops at the first end, so "SZ[19]AB[aa]" with "SZ\\[" and
     * "\\]" gives ["19"]. A match whose text contains start or end as a literal string is left
     * out.
     */
    public List<String> getStrContainData(String input, String start, String end){
        List<String> list = new ArrayList<>();
        String patternStr = start+"(.*?)"+end;
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()){
            String result = matcher.group(1);
            if(result.contains(start)||result.contains(end)){

            }else {
                list.add(result);
            }
        }
        return list;
    }

    /**
     * Needs parse to have set content and takes it to begin with "(;";
     * "(;GM[1]SZ[19]AB[aa];B[bb])" gives "(;GM[1]SZ[19]AB[aa]" with no closing parenthesis, and
     * with no further ';' all text after the first two characters is kept.
     */
    public String getBaseSgf() {
        // 截取第一个节点中的非棋步属性（GM、SZ、AB、AW等），重新拼接成sgf
        String baseSgf = content.substring(2);
        if(baseSgf.contains(";")){
            baseSgf = baseSgf.substring(0,baseSgf.indexOf(";"));
        }
        baseSgf = "(;"+baseSgf;
        LogUtils.d("baseSgf\n"+baseSgf);
        return baseSgf;
    }

    /**
     * Returns the text from the first occurrence of pre up to, not including, the first occurrence
     * of last, so it begins with pre itself; "xAB[aa]y" with "AB" and "]" gives "AB[aa".
     */
    public String splitData(String content, String pre, String last){
        int start = content.indexOf(pre);
        int e = content.indexOf(last);
        return content.substring(start, e);
    }

}
