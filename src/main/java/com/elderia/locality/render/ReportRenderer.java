/*
 * Turns one serialized diagnostic results file into a JSON report object. renderReport
 * deserializes the object, closes the streams and deletes the file before writing anything, then
 * groups the results with getCategoryResults. Each CategoryResult keeps its results in input order
 * together with the most severe level seen. Categories are written in ordinal order, and the first
 * result at warn level or above across all of them is marked as the probable root cause; when the
 * class can't be found a JSON null is written instead.
 */
package com.elderia.locality.render;

import android.util.JsonWriter;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagCategories;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a diagnostic results file and creates a JSON report from it.
 *
 */
public final class ReportRenderer {
	
    //Render in Json
    private static final String STATUS = "status";
    private static final String SOURCE = "source";
    private static final String MEMO = "memo";
    private static final String CATEGORIES = "categories";
    private static final String SUMMARY = "summary";
    private static final String NAME = "name";
    private static final String RESULTS = "results";
    private static final String PROBABLE_ROOT_CAUSE = "probableRootCause";
    private static final String SUMMARYCODE = "summarycode";
    private static final String DETAILS = "details";
    private static final String DESCRIPTION="description";
    private static final String TYPE="type";
    
	private ReportRenderer(){
	}
	
	//Internal classes for report purposes only
	private static class CategoryResult {
		private String name;
		private ClDiagLevels level;
		private List<AbstractClDiagAction> resultList = new ArrayList<AbstractClDiagAction>();
    	
		/**
		 * A category is created from its first result, so a stored CategoryResult never has an
		 * empty list.
		 */
		CategoryResult(AbstractClDiagAction result){
        	name = result.getCategory().toString();
        	addResult( result);
    	}
    	
    	/**
    	 * Keeps the level with the highest ordinal; e.g. results with ordinals 1, 3, 2 leave the
    	 * one with ordinal 3.
    	 */
    	private void updateLevel(ClDiagLevels resultLevel){
    		if (level == null || resultLevel.ordinal() > level.ordinal()){
    			level = resultLevel;
    		}
    	}

		void addResult(AbstractClDiagAction result) {
    		resultList.add(result);
    		updateLevel( result.getLevel());
    	}
	}
	

	/**
	 * Returns an array of CategoryResult ordered by index by category ordinal.
	 */
	private static CategoryResult[] getCategoryResults(ClDiagResultsData opcodeResult){
		// Indexed by category ordinal; slots for categories with no results stay null and are
		// skipped by the caller.
		CategoryResult [] catResults = new CategoryResult[ClDiagCategories.max()];
		
		for (AbstractClDiagAction result : opcodeResult.getPolicyResults()){
			int catId = result.getCategory().ordinal();
			CategoryResult catRes = catResults[catId];
			if (catRes == null){
				catResults[catId] = new CategoryResult(result);
			} else {
				catRes.addResult( result);
			}
		}
		return catResults;
	}
	
	/**
	 * Reads a file containing a serialized ClDiagResultsData object and
	 * writes a JSON format version.  It also deletes the file.
	 */
	static void renderReport(JsonWriter jsonWriter, File file) throws IOException{
		//Open the file
		FileInputStream fis = new FileInputStream(file);
		ObjectInputStream ois = new ObjectInputStream(fis);
		
		ClDiagResultsData opcodeResult = null;
		//deserialize ClDiagResultsData object
		try {
			// On ClassNotFoundException the result stays null, the file is still closed and
			// deleted, and a JSON null is written.
			opcodeResult = (ClDiagResultsData) ois.readObject();
		} catch (ClassNotFoundException ce) {
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EXCEPTION_PROCESSING_FILE, ce,file);
		}

		//close the stream
		ois.close();
		fis.close();
		
		//delete the file
		if (!file.delete())
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FAILED_TO_DELETE_FILE, file);

		if (opcodeResult != null){
			jsonWriter.beginObject();
			jsonWriter.name( STATUS);
			jsonWriter.value(opcodeResult.getLevel().toString());
	
			jsonWriter.name( SOURCE);
			jsonWriter.value(opcodeResult.getSource());
		
			String memo = opcodeResult.getMemo();
			// The memo field is written only when the memo is not empty.
			if (!StringUtil.isEmpty(memo))
			{
				jsonWriter.name( MEMO);
				jsonWriter.value(memo);
			}
			
			jsonWriter.name( CATEGORIES);
			jsonWriter.beginArray();
			
			boolean probableRootCauseFound = false;
			CategoryResult[] catResults = getCategoryResults(opcodeResult);
			
			// Iterating the array gives categories in ordinal order, which fixes both the output
			// order and which result counts as first for the root cause.
			for (CategoryResult catResult : catResults){
				
				if (catResult == null || catResult.resultList.size() <= 0)
					continue;
				
				jsonWriter.beginObject();
				
				jsonWriter.name( NAME);
				jsonWriter.value(catResult.name);
				
				jsonWriter.name( STATUS);
				jsonWriter.value(catResult.level.toString());
			
				jsonWriter.name( RESULTS);
				jsonWriter.beginArray();
				for (AbstractClDiagAction result : catResult.resultList){
					jsonWriter.beginObject();
					jsonWriter.name( STATUS);
					jsonWriter.value(result.getLevel().toString());
					
					// Only one result in the whole report is flagged: the first at warn level or
					// above, by category ordinal and then input order.
					if (!probableRootCauseFound && 
							result.getLevel().ordinal() >= ClDiagLevels.TL_WARN.ordinal()){
						jsonWriter.name( PROBABLE_ROOT_CAUSE);
						jsonWriter.value( true);
						probableRootCauseFound = true;
					}
					jsonWriter.name( SUMMARYCODE);
					jsonWriter.value(result.getSummaryCode());

					jsonWriter.name( SUMMARY);
					jsonWriter.value(result.getSummary());
					jsonWriter.name( DETAILS);
					jsonWriter.value(result.getDetails());
					
					jsonWriter.name(DESCRIPTION);
					jsonWriter.value(result.getConfigDescription());
					
					jsonWriter.name( TYPE);
					jsonWriter.value(result.getTest().toString());
					
					jsonWriter.endObject();
				}
				jsonWriter.endArray();
				
				jsonWriter.endObject();
			}
		
			jsonWriter.endArray();
			
		
			jsonWriter.endObject();
		} else {
			// Emits a JSON null in place of the report object when deserialization produced
			// nothing.
			jsonWriter.nullValue();
		}
		
	}
	
	
	
}
