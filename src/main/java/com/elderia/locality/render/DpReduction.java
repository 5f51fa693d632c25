package com.elderia.locality.render;

import android.location.Location;

import com.elderia.locality.evt.BlockSplitter;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Performs the Ramer-Douglas-Peucker algorithm on a set of {@link Event}s that
 * have Location fields inside of them. Its main purpose is to find
 * segmentations of an {@link EventBlock}, breaking them up into different
 * groups based on where it finds locations.
 * 
 */
public final class DpReduction {

    private DpReduction() {
    }

	/**
	 * If an Event is further away (in meters) than this value, perform a
	 * segmentation in between it and its surrounding Event.
	 */
	private final static int DP_TOLERANCE_METERS = 10;

    /**
     * Performs RDP on a {@link EventBlock}. This results in a list of segmented {@link EventBlock}s.
     * 
     * @param eb The {@link EventBlock} containing the Events to be reduced.
     * @return A list of {@link EventBlock} segments.
     */
    public static List<EventBlock> reduceIntoSegments(EventBlock eb) {
    	// Every event gets a LocData tagged with its position i, so the indices returned by
    	// dpReduce are positions in eb's event list.
    	List<LocData> locData = buildLocData(eb);
    	return BlockSplitter.split(eb, dpReduce(locData));
    }
    
    /**
     * Internal method to run RDP starting from the first and last points of
     * the list and splitting and recursing from there.
     */
    private static SortedSet<Integer> dpReduce(List<LocData> locData) {
    	SortedSet<Integer> points = new TreeSet<Integer>();
    	
    	//Start from first and last points in list
    	Stack<List<LocData>> stack = new Stack<List<LocData>>();
    	// The whole list is the first range. Each popped range either keeps only its two endpoints
    	// or is split in two at its farthest point.
    	stack.push(locData);
    	
    	while (!stack.empty()) {
    		List<LocData> ld = stack.pop();
    		Integer index = findMaxDistancePoint(ld);
    		// Null when the range has fewer than three entries or no interior point reaches the
    		// tolerance.
    		if (index == null) {
    			//None of the intermediate points are outside the tolerance.
    			//Respect start and end, ignore middle.
    			LocData first = ld.get(0);
    			LocData last = ld.get(ld.size() - 1);
    			points.add(first.getIndex());
    			points.add(last.getIndex());
    		} else {
    			//We found a suitably distant point in the list.
    			//Process both sublists split at that point.
    			stack.push(ld.subList(index, ld.size()));
    			// Sublists are views of the same entries, so getIndex() still refers to the
    			// original event position. Push order does not affect the result, because points
    			// is a sorted set.
    			stack.push(ld.subList(0, index + 1));
    		}
    	}
    	
    	return points;
    }
    
    /**
     * Converts Events that have Location information in them into LocData objects.
     */
    private static List<LocData> buildLocData(EventBlock eb) {
		List<LocData> locData = new ArrayList<LocData>();
		List<Event> events = eb.getEvents();
		
		Double lat = null;
		Double lon = null;
		
		/*
		 * For all of the Events in this block, find the last available
		 * location for each point, and tag that with an index, which we'll
		 * need later to split the Events into blocks, once we know where
		 * the breaks happen.
		 */
		for (int i = 0; i < events.size(); i++) {
			Map<String, Object> fields = events.get(i).getFields();
			
			if (fields.containsKey("l_lat")) {
				lat = (Double) fields.get("l_lat");
			}
			if (fields.containsKey("l_lon")) {
				lon = (Double) fields.get("l_lon");
			}
			
			locData.add(new LocData(lat, lon, i));
		}
		
		return locData;
    }
    
    /**
     * Calculates the point with the maximum distance from the line created
     * by the start and end of the LocData list, and returns it.  Returns
     * null if the max is less than DP_TOLERANCE_METERS.
     */
    private static Integer findMaxDistancePoint(List<LocData> locData) {
		double dmax = 0;
		Integer index = null;
		double d;
		// Only interior points are measured. A range of two entries leaves dmax at 0 and returns
		// null.
		for (int i = 1; i < locData.size() - 1; i++) {
			d = perpendicularDistance(locData.get(0), locData.get(i), locData.get(locData.size() - 1));
			// Strict comparison, so on a tie the earliest point wins.
			if (d > dmax) {
				dmax = d;
				index = i;
			}
			
		}
		
		// A maximum of exactly 10 m counts as a split.
		if (dmax < DP_TOLERANCE_METERS) {
			//No max found.
			return null;
		} else {
			//Max found, return it.
			return index;
		}
    }
    
    /**
     * Returns the perpendicular distance between the line formed by start
     * and end, and the point.
     */
	private static double perpendicularDistance(LocData start, LocData point, LocData end) {
		double a = distanceBetween(start, end);
		double b = distanceBetween(start, point);
		double c = distanceBetween(point, end);
		
		return findHeightOfTriangle(a, b, c);
	}
	
	/**
	 * Returns the height of a triangle over side a, given its three side
	 * lengths (Heron's formula).
	 */
	private static double findHeightOfTriangle(double a, double b, double c) {
		if (a == 0) {
			// Start and end coincide, so the distance is simply the one from the point to them.
			return b;
		}
		double s = (a + b + c) / 2;
		
		// Height is 2 * area / a. Example: a=10, b=6, c=8 gives s=12, area sqrt(12*2*6*4)=24,
		// height 4.8. A product that rounds slightly negative gives NaN, which never exceeds dmax.
		return (2 / a) * (Math.sqrt(s * (s - a) * (s - b) * (s - c)));
	}
	
	/**
	 * Gets the distance in meters between two data points on a sphere
	 * using Android's built in Location toolkit.
	 */
	private static double distanceBetween(LocData p1, LocData p2) {
		float[] results = new float[2];
		Location.distanceBetween(p1.getLat(), p1.getLon(), p2.getLat(), p2.getLon(), results);
		// results[0] is the distance in meters; the API uses further slots for bearings.
		return results[0];
	}

}
