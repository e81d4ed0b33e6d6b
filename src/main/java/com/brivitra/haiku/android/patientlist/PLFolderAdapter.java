/*
 * Turns the children of a patient-list folder into rows of the plnodecell layout, each showing the
 * node's title and an icon chosen by node type. getView reuses recycled rows and sets the label,
 * icon and content description, asking getRowImage for the icon.
 */
package com.brivitra.haiku.android.patientlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.R;

import java.util.ArrayList;

public class PLFolderAdapter extends ArrayAdapter<PatientListNode> {

	/**
	 * Its layout inflater builds new rows; set once in the constructor.
	 */
	private Activity faParentActivity = null;
	
	public PLFolderAdapter(Activity theParentActivity, ArrayList<PatientListNode> theItems ) {
		super(theParentActivity, R.layout.plnodecell, theItems );
		faParentActivity = theParentActivity;
	}

	public View getView(int position, View convertView, ViewGroup parent ) {
		PatientListNode node = this.getItem(position);						// get the node
		View retView = convertView;
		
		// A recycled row already has the inflated children, so only a null convertView needs
		// inflating; each field is then overwritten so no old value shows through.
		if ( null == retView ) {											// create cell if necessary
			LayoutInflater inflator = faParentActivity.getLayoutInflater();
			retView = inflator.inflate(R.layout.plnodecell, parent, false);
		}
		
		TextView tv = (TextView) retView.findViewById(R.id.label);			// set label
		tv.setText( node.title );
		
		ImageView nim = (ImageView) retView.findViewById( R.id.icon);		// set row image
		nim.setImageResource( getRowImage( node ));
		
		// The title doubles as the spoken description of the row.
		retView.setContentDescription( node.title );						// set accessibility description
		return retView;
	}
	
	/**
	 * Root nodes and unmatched types keep the plain folder icon; user-list folders with identifier
	 * "258" get the shared-folder icon and any other identifier keeps the plain one.
	 */
	private static int getRowImage( PatientListNode theNode ) {
		int imgRet = R.drawable.pl_folder;
		
		switch ( theNode.nodeType ) {
		case PLNodeRoot:
			break;
		case PLNodeUserListFolder:
			if ( "257".equals(theNode.identifier) ) {
				imgRet = R.drawable.pl_folder;
			}
			else if ("258".equals(theNode.identifier)) {
				imgRet = R.drawable.pl_shared_folder;
			}
			break;
		case PLNodeUserList:
			imgRet = R.drawable.pl_user_list;
			break;
		case PLNodeSystemListFolder:
		case PLNodeSystemGroupFolder:
			imgRet = R.drawable.pl_folder;
			break;
		case PLNodeSystemList:
			imgRet = R.drawable.pl_system_list;
			break;
		default:
			break;
		}
		
		return imgRet;
	}
}
