package com.talratix.bus.entity;

import java.util.ArrayList;

/**
 * QuadTree node.
 */
public class QuadTreeNode {
    /**
     * The node's bounding box
     */
    QuadTreeNodeBoundingBox boundingBox;

    /**
     * The node's capacity
     */
    int bucketCapacity;

    /**
     * Points held by this node
     */
    ArrayList<QuadTreeNodeData> points;
    /**
     * Not updated in this class. points.size() is set separately.
     */
    int count;

    /**
     * Child nodes
     */
    QuadTreeNode northWestNode;
    QuadTreeNode northEastNode;
    QuadTreeNode southWestNode;
    QuadTreeNode southEastNode;

    /**
     * Instantiates a new node.
     *
     * @param boundingBox    the bounding box
     * @param bucketCapacity the bucket capacity
     */
    public QuadTreeNode(QuadTreeNodeBoundingBox boundingBox, int bucketCapacity) {
        this.boundingBox = boundingBox;
        this.bucketCapacity = bucketCapacity;
        this.points = new ArrayList<QuadTreeNodeData>();
    }

}
