/*
 * Transport-mapped medication list holding a tab, a title, a total item count, cart and pending
 * flags, and its ListSection groups in order. resetSections and setListSectionProperties let
 * subclasses or package code rebuild sections from a clean state. updateLocalizedStrings then
 * fills each dated section's header from the application's locale formatter.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TransportService(transportName = "MARList")
public class MedList implements Serializable {

	private Tab _tab;
	private String _title;
	private boolean _cart;
	private int _totalItems;
	/**
	 * Starts as an empty list, so getSections returns null only if setSections was given null.
	 */
	private List<ListSection> _sections = new ArrayList<>();
	private boolean _pendingList;

	public List<ListSection> getSections() {
		return _sections;
	}
	
	public Tab getTab() {
		return _tab;
	}

	public String getTitle() { return _title; }

	public int getTotalItems() { return _totalItems; }

	public boolean isCart() {
		return _cart;
	}

	@TransportProperty(local=true)
	public boolean isCartOrPendingSessionList() {
		// True when either flag is set; both are plain field reads, so the order of the checks has
		// no effect.
		return isPendingList() || isCart();
	}

	@TransportProperty(local=true)
	public boolean isPendingList() {
		return _pendingList;
	}

	protected void resetSections() {
		setSections(new ArrayList<ListSection>());
	}

	public void setCart(boolean cart) {
		_cart = cart;
	}

	/**
	 * Puts a section in a fresh state for the given date: no detail date, empty detail and tooltip
	 * text, and a new empty item list. Header text is left for updateLocalizedStrings to fill.
	 */
	protected void setListSectionProperties(ListSection tempSection, Date date) {
		tempSection.setDate(date);
		tempSection.setDetailDate(null);
		tempSection.setDetailText("");
		tempSection.setTooltipText("");
		tempSection.setItems(new ArrayList<ListItem>());
	}
	
	@TransportProperty(local=true)
	public void setPendingList(boolean pendingList) {
		_pendingList = pendingList;
	}

	public void setSections(List<ListSection> sections) {
		_sections = sections;
	}
	
	public void setTab(Tab tab) {
		_tab = tab;
	}
	
	public void setTitle(String title) { _title = title; }

	public void setTotalItems(int totalItems) { _totalItems = totalItems; }
	
	@TransportProperty(local=true)
	public void updateLocalizedStrings(HaikuApplication application, MARSession session) {
		LocaleFormatting formatter = application.getLocaleSettings();	
		for(ListSection section : getSections()) {
			// Sections without a date keep whatever header text they already had. The header uses
			// the pattern dddd M/d/yy, with null passed as the formatter's third argument.
			if (section.getDate() != null) section.setHeaderText(formatter.formatDate(section.getDate(), "dddd M/d/yy", null));
		}
	}
}
