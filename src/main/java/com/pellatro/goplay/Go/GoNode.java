/*
 * Builds a move tree: each node links to its parent, holds one board point and some flags, and
 * grows through addChildNode without creating a second child for a move already played from the
 * same node.
 */
package com.pellatro.goplay.Go;

import java.util.ArrayList;
import java.util.List;

public class GoNode {
    public GoNode parent;
    public List<GoNode> child = new ArrayList<>();
    public boolean isRight = true;
    public GoPoint goPoint;
    public boolean isC0 = false;
    public boolean isC1 = false;
    public boolean isStart = false;
    public boolean isTry = false;


    public GoNode(GoNode parent) {
        this.parent = parent;
    }

    public GoNode addChildNode(GoPoint goPoint) {
        GoNode goNode = new GoNode(this);
        goNode.goPoint = goPoint;

        // Children are matched by row and col only, so a repeated move returns the existing child
        // and the new point passed in is dropped.
        boolean isHas = false;
        for (GoNode node : child) {
            if (node.goPoint.col == goNode.goPoint.col && node.goPoint.row == goNode.goPoint.row) {
                isHas = true;
                goNode = node;
            }
        }


        if (!isHas) {
            child.add(goNode);
        }

        return goNode;
    }
}
