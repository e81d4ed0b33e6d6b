/*
 * Parses a CosignerList XML element into provider records, a flag telling whether more results
 * exist, and the index at which the next batch starts. readXml must be called with the parser on
 * the CosignerList start tag, and it reads each child element in turn. writeXml writes nothing.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.haiku.android.util.XmlParserUtils;
import com.brivitra.model.ProviderRecord;
import com.brivitra.util.DateSerialUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 <CosignerList>
    <cosigners>
                  name1 ^ID 1 ^LINK ID 1
                  name2 ^ID 2 ^LINK ID 2
                   .
                   .
                   .
    </cosigners> 
    <isMore>true or false</isMore>
    <resultsIdx>the starting position of next batch</resultsIdx>
  </CosignerList>
 */

public class CosignerListResult {
    /**
     * Stays null unless a cosigners element with non-blank text is read, so getProviderList can
     * return null.
     */
    private ArrayList<ProviderRecord> provArray;
    boolean isMore;
    String resultIdx;

    public CosignerListResult(){

    }

    public ArrayList<ProviderRecord> getProviderList() {
        return provArray;
    }

    public String getResultIdx() { return resultIdx; }

    public boolean hasMore() { return isMore; }

    


    public void readXml(XmlPullParser readBack) throws IOException, XmlPullParserException {
        String tag = readBack.getName();
        // On any other tag the method returns at once and leaves all fields unchanged.
        if(!tag.equals("CosignerList")) {
            return;
        }

        // Loops over each direct child start tag; nextText and skipSubTree both leave the parser
        // on the child's end tag, so nextTag can move on to the next sibling.
        while (readBack.nextTag() == XmlPullParser.START_TAG) {
            String name = readBack.getName();

            if (name.equals("cosigners")) {
                String myText = readBack.nextText();
                myText = myText.trim();
                if (myText.length() > 0) {
                    provArray = new ArrayList<ProviderRecord>();
                    String[] lines = myText.split("\n");
                    for (String line: lines){
                        // Each line is split on the caret. For example, "name1 ^ID 1 ^LINK ID 1"
                        // gives the name "NAME1" and the ID "ID 1", and the third part is not
                        // read.
                        String[]provInfo = line.trim().split("\\^");
                        ProviderRecord sp = new ProviderRecord();
                        sp.setName(provInfo[0].trim().toUpperCase());
                        sp.setID(provInfo[1].trim());
                        provArray.add(sp);
                    }
                }
            } else if (name.equals("isMore")) {
                String myText = readBack.nextText();
                // The boolean is parsed with false passed as the fallback value.
                isMore = DateSerialUtil.parseBoolean(myText, false);
            } else if (name.equals("resultsIdx")) {
                // The index is kept as raw text, not trimmed or converted to a number.
                resultIdx = readBack.nextText();
            } else {
                XmlParserUtils.skipSubTree(readBack);
            }
        }
    }

    public void writeXml (XmlSerializer writeSerializer){

    }
}
