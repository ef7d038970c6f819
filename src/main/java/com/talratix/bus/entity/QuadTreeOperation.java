/*
 * Builds a point quadtree of stations over a fixed coordinate box and turns it into clustered map
 * markers. buildTree fills mRoot on a background thread. It inserts each station through
 * QuadTreeNodeInsertData, which fills a node's own bucket before subdividing it, and it posts
 * message 1 to the handler when done. clusteredAnnotations reads mRoot, so it needs buildTree to
 * have finished; until then mRoot is null and every cell comes back empty. For a visible rectangle
 * and zoom, it lays a square grid, with the cell size from CellSizeForZoomScale and the origin
 * from getMinMapRect. It queries each cell with QuadTreeGatherDataInRange and emits one count
 * marker per non-empty cell, placed at the mean position of that cell's points.
 */
package com.talratix.bus.entity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.talratix.bus.R;
import com.talratix.bus.widget.CircleTextView;

import java.util.ArrayList;

public class QuadTreeOperation {
	
	/**
	 * Shared instance. getInstance stores a Context only on its first call; later calls return the
	 * same object whatever Context they pass.
	 */
	public static QuadTreeOperation mInstance;
	
	public QuadTreeOperation(){
	}
	
	public static QuadTreeOperation getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new QuadTreeOperation();
			mInstance.mContext = context;
		}
		return mInstance;
	}
	
	Context mContext;
	QuadTreeNode mRoot;
	
	/**
	 * Bounds of the root box, where x is a station's getGpsX value and y its getGpsY value.
	 * Stations outside this box are never stored, and the cluster grid is aligned to YT_MIN_X and
	 * YT_MIN_Y.
	 */
	final double YT_MIN_X = 120.28; 
	final double YT_MAX_X = 122.02;
	final double YT_MIN_Y = 37.09;
	final double YT_MAX_Y = 38.01;

   /**
    * Splits a node's box at its midpoints into four equal quarters, each with the parent's bucket
    * capacity. The child called northWest takes the low-x, low-y quarter and southEast the high-x,
    * high-y quarter. The parent keeps its own points, so data sits at inner nodes as well as at
    * leaves. Example: x 120.28 to 122.02 gives xMid 121.15.
    */
   public void QuadTreeNodeSubdivide(QuadTreeNode node)
   {
       QuadTreeNodeBoundingBox box = node.boundingBox;
       
       double xMid = (box.xf + box.x0) / 2.0;
       double yMid = (box.yf + box.y0) / 2.0;
       
       QuadTreeNodeBoundingBox nw = new QuadTreeNodeBoundingBox(box.x0, box.y0, xMid, yMid);
       node.northWestNode = new QuadTreeNode(nw, node.bucketCapacity);
       QuadTreeNodeBoundingBox ne = new QuadTreeNodeBoundingBox(xMid, box.y0, box.xf, yMid);
       node.northEastNode = new QuadTreeNode(ne, node.bucketCapacity);
       QuadTreeNodeBoundingBox sw = new QuadTreeNodeBoundingBox(box.x0, yMid, xMid, box.yf);
       node.southWestNode = new QuadTreeNode(sw, node.bucketCapacity);
       QuadTreeNodeBoundingBox se = new QuadTreeNodeBoundingBox(xMid, yMid, box.xf, box.yf);
       node.southEastNode = new QuadTreeNode(se, node.bucketCapacity);

   }
   /**
    * All four edges are inclusive, so a point exactly on a midpoint line lies in two sibling
    * boxes. Insertion settles this by taking the first child, in NW, NE, SW, SE order, that
    * accepts the point.
    */
   public boolean BoundingBoxContainsData(QuadTreeNodeBoundingBox box, QuadTreeNodeData data)
   {
	   boolean result = false;
	       result = ((data.x >= box.x0) &&
	                    (data.x <= box.xf) &&
	                    (data.y >= box.y0) &&
	                    (data.y <= box.yf));
	       return result;
   }
  public void buildTree(final ArrayList<Station> stations ,final Handler handler){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// QuadTreeNodeSubdivide passes this capacity of 4 down to every child, so no node
				// holds more than four points of its own.
				QuadTreeNodeBoundingBox box = new QuadTreeNodeBoundingBox(YT_MIN_X, YT_MIN_Y, YT_MAX_X, YT_MAX_Y);
				mRoot = new QuadTreeNode(box, 4);
				// The boolean result is ignored, so a station outside the root box is dropped
				// without notice.
				for(int i=0; i<stations.size(); i++){
					QuadTreeNodeInsertData(mRoot, getDataFromStation(stations.get(i)));
				}
				// Message what 1 tells the handler's thread that the tree is built.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
   public QuadTreeNodeData getDataFromStation(final Station station){
	   QuadTreeNodeData data = new QuadTreeNodeData();
	   data.x = station.getGpsX();
	   data.y = station.getGpsY();
	   data.data = station;
	   return data;
   }
   /**
    * Returns false when the point lies outside this node's box. Otherwise the point goes into the
    * node's own bucket while count is below capacity. Once the bucket is full, the node is split
    * on its first overflow and the point is offered to each child in turn. Example with capacity
    * 4: the fifth point inside the root triggers the split and lands in the first quarter that
    * contains it, while the first four stay in the root.
    */
   public boolean QuadTreeNodeInsertData(QuadTreeNode node, QuadTreeNodeData data)
   {
       if (!BoundingBoxContainsData(node.boundingBox, data))
       {
           return false;    
       }
    
       if (node.count < node.bucketCapacity)
       {
           node.points.add(data);
           node.count++;
           return true;
       }

       // All four children are created together, so checking northWestNode alone tells whether the
       // node has been split.
       if (node.northWestNode == null)
       {
           QuadTreeNodeSubdivide(node);
       }
       if (QuadTreeNodeInsertData(node.northWestNode, data))
       {
           return true;
       }
       if (QuadTreeNodeInsertData(node.northEastNode, data))
       {
           return true;
       }
       if (QuadTreeNodeInsertData(node.southWestNode, data))
       {
           return true;
       }
       if (QuadTreeNodeInsertData(node.southEastNode, data))
       {
           return true;
       }

       return false;
   }
    /**
     * Appends to data every stored point inside range, checking the node's own points first and
     * then recursing into the four children. Subtrees whose box does not touch range are skipped,
     * so a query for one small cell does not walk the whole tree.
     */
    public void QuadTreeGatherDataInRange(QuadTreeNode node, QuadTreeNodeBoundingBox range,  
                                          ArrayList<QuadTreeNodeData> data)      
	    {    
	  
	        if (node == null)    
	        {        
	            return;    
	        }    
	  
	        if (!BoundingBoxIntersectsBoundingBox(range, node.boundingBox))    
	        {        
	            return;    
	        }    
	  
	        for (int p = 0; p < node.count; p++) {   
	            if (BoundingBoxContainsData(range, node.points.get(p)))    
		        {        
		            data.add((node.points.get(p)));    
		        } 
	        }     
	        if (node.northWestNode == null)    
	        {        
	            return;    
	        }    
	  
	        QuadTreeGatherDataInRange(node.northWestNode, range, data);    
	        QuadTreeGatherDataInRange(node.northEastNode, range, data);    
	        QuadTreeGatherDataInRange(node.southWestNode, range, data);    
	        QuadTreeGatherDataInRange(node.southEastNode, range, data);    
	    }    
	  
	    public boolean BoundingBoxIntersectsBoundingBox(QuadTreeNodeBoundingBox a, QuadTreeNodeBoundingBox b)    
	    {    
	        // The boxes overlap when their intervals overlap on both axes. Touching edges count as
	        // overlap because the comparisons are inclusive.
	        return (a.x0 <= b.xf && a.xf >= b.x0) && (a.y0 <= b.yf && a.yf >= b.y0);    
	    }   
	    /**
	     * Finds the grid origin for a view. It steps from YT_MIN_X and YT_MIN_Y by whole cells
	     * until reaching rect.minX and rect.minY, then backs off one cell, so cell edges depend
	     * only on the zoom and not on where the view starts. The returned LatLng carries x in
	     * latitude and y in longitude. Example at zoom 12 (cell about 0.06): rect.minX 120.43
	     * stops the x walk near 120.46 and returns about 120.40. When rect.minX is at or below
	     * YT_MIN_X, the walk does not move and the result is one cell below it.
	     */
	    public LatLng getMinMapRect(MapRect rect, float zoomScale) {
	    	double minCellSize = CellSizeForZoomScale(zoomScale);
	    	double x = YT_MIN_X , y = YT_MIN_Y;
	    	while(x<rect.minX) {
	    		x+= minCellSize;
	    	}
	    	while(y<rect.minY) {
	    		y+= minCellSize;
	    	}
	    	return new LatLng(x-CellSizeForZoomScale(zoomScale), y-CellSizeForZoomScale(zoomScale));
			
		}
	    public ArrayList<MarkerOptions> clusteredAnnotations(MapRect rect, float zoomScale, ArrayList<Station> hintLines) {

	        double minCellSize = CellSizeForZoomScale(zoomScale);
	        ArrayList<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	        LatLng startPointLatLng = getMinMapRect(rect, zoomScale);
	         double xMin0 = startPointLatLng.latitude;
         // Cells start at the aligned origin and continue while their lower edge is below
         // rect.maxX and rect.maxY, so the last row and column may extend past the view.
         for (double x = xMin0; x < rect.maxX; x += minCellSize) {
             double yMin = startPointLatLng.longitude;

             for (double y = yMin; y < rect.maxY; y += minCellSize) {

                 MapRect rect2 = new MapRect(x, y, x + minCellSize, y + minCellSize);
                 ArrayList<QuadTreeNodeData> array = new ArrayList<QuadTreeNodeData>();
                 QuadTreeNodeBoundingBox queryBox = new QuadTreeNodeBoundingBox(rect2);
                 QuadTreeGatherDataInRange(mRoot, queryBox, array);
                 // Empty cells produce no marker.
                 if (array.size() > 0) {
                     double sumX = 0;
                     double sumY = 0;
                     boolean selected = false;
                     String title = "";
                     for (int i = 0; i < array.size(); i++) {
                         QuadTreeNodeData data = array.get(i);
                         sumX += data.x;
                         sumY += data.y;
                         // title becomes the station IDs joined with commas in gather order; for
                         // example, stations a and b give a,b.
                         title+=data.data.getID();
                         if (i<array.size()-1) {
                             title+=",";
                         }
                         // The cluster is selected when any of its stations shares an ID with any
                         // station in hintLines. A null or empty hintLines leaves every cluster
                         // unselected.
                         if (hintLines!=null&&hintLines.size()>0) {
                             for (int j = 0; j < hintLines.size(); j++) {
                                 if(data.data.getID().equals(hintLines.get(j).getID())) {
                                     selected = true;
                                 }
                             }
                         }
                     }
                     
                     BitmapDescriptor bitmap=null;
                     // The badge view is built on mContext, which is only set through getInstance;
                     // an instance made with the public constructor has none.
                     CircleTextView textView = new CircleTextView(mContext);
                     // Above zoom 13.5 the text shrinks as the zoom rises: zoom 14 gives size 20
                     // and zoom 16 gives 18.
                     if(zoomScale<=13.5) {
                         textView.setTextSize(16);

                     }else {
                         textView.setTextSize(34-zoomScale);
                     }

                     if (selected) {
                         textView.setText(""+array.size());
                         // Only selected clusters get the b00 background; the others keep the
                         // view's default look.
                         textView.setBackgroundResource(R.drawable.b00);
                         bitmap = BitmapDescriptorFactory.fromView(textView);
                     }else {
                         textView.setText(""+array.size());
                         bitmap = BitmapDescriptorFactory.fromView(textView);
                     }
                     // extraInfo attaches the selected flag, the station count and the ID list to
                     // the marker.
                     Bundle args = new Bundle();
                     if (selected) {
                         args.putBoolean("selected", true);  
                     }else {
                         args.putBoolean("selected", false);
                     }
                     args.putInt("count", array.size());
                     args.putString("title",title );
                     // y holds the latitude, x the longitude
                     LatLng position = new LatLng(sumY / array.size(), sumX / array.size());
                     // Anchor 0.5, 0.5 centres the badge on the mean position.
                     MarkerOptions optnions = new MarkerOptions().position(position).icon(bitmap).anchor(0.5f, 0.5f).extraInfo(args);
                     overlays.add(optnions);
                 }
             }
         }
	      return overlays;
	    }   
	  
	   

	    /**
	     * Maps a zoom level to a cell size in the same units as station coordinates. The size
	     * shrinks as the zoom rises, so clusters split apart when zooming in. Each band is open at
	     * its upper end; for example, zoom 15.2 falls under 15.5 and gets 0.008. The float
	     * literals widen to double, so each value is close to, but not exactly, the decimal shown.
	     */
	    public double CellSizeForZoomScale(float zoomScale) {
	    	
	        if (zoomScale < 13) {
	            return .06f;
	        } else if (zoomScale <13.5) {
	            return .04f;
	        } else if (zoomScale <14.0) {
	            return .025f;
	        } else if (zoomScale <14.5) {
	            return .016f;
	        } else if (zoomScale <15.0) {
	            return .012f;
	        } else if (zoomScale <15.5) {
	            return .008f;
	        } else if (zoomScale <16.0) {
	            return .006f;
	        } else if (zoomScale <16.5) {
	            return .004f;
	        } else if (zoomScale <17.0) {
	            return 0.003f;
	        } else if (zoomScale <18.0) {
	            return 0.002f;
	        } else if (zoomScale <18.5) {
	            return 0.001f;
	        } else {
	        	
	            return 0.0005f;
	        }
	    }
}
