/*
 * Carries the default values for an immunization being given, such as lot, expiration,
 * manufacturer, product, route and sites, as a mutable transport record. getAllSites merges the
 * primary site with the alternate site list into one list; the other getters and setters just read
 * and write their field.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.CategoryList;
import com.brivitra.model.CategoryValue;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents the initial / default values for an immunization to be administered.
 */
@TransportService(transportName = "MARImmDefaults")
public final class ImmDefaults implements Serializable {
	private String storageUnitID;
	private String lotNumber;
	private Date expirationDate;
	private CategoryValue manufacturer;
	private String ndcCode;
	private String ndcID;
	private String product;
	private CategoryValue site;
	private String vis;
	private CategoryValue route;
	/**
	 * Starts as an empty list so getAllSites works before setAltSites runs; setting it to null
	 * would make getAllSites fail on getList.
	 */
	private CategoryList altSites = new CategoryList();

	public final CategoryList getAltSites() {
		return altSites;
	}

	// Carries the transport annotation of the allSites property
	@RecordProperty(local = true)
	public static void allSites$annotations() {
	}

	/**
	 * Builds a new list on each call: the primary site first, if set, then every alternate site in
	 * order, without removing duplicates. For example, site A with alternates B and C gives A, B,
	 * C; with no site it gives B, C; if A also appears among the alternates, it comes out twice.
	 */
	public final List<CategoryValue> getAllSites() {
		List list = new ArrayList();
		CategoryValue categoryValue = this.site;
		if (categoryValue != null) {
			list.add(categoryValue);
		}
		list.addAll(this.altSites.getList());
		return list;
	}

	public final Date getExpirationDate() {
		return this.expirationDate;
	}

	public final String getLotNumber() {
		return this.lotNumber;
	}

	public final CategoryValue getManufacturer() {
		return this.manufacturer;
	}

	public final String getNdcCode() {
		return this.ndcCode;
	}

	public final String getNdcID() {
		return this.ndcID;
	}

	public final String getProduct() {
		return this.product;
	}

	public final CategoryValue getRoute() {
		return this.route;
	}

	public final CategoryValue getSite() {
		return this.site;
	}

	public final String getStorageUnitID() {
		return this.storageUnitID;
	}

	public final String getVis() {
		return this.vis;
	}

	/**
	 * Stores the given list itself, so later changes to it show in getAllSites.
	 */
	public final void setAltSites(CategoryList categoryList) {
		this.altSites = categoryList;
	}

	public final void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public final void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public final void setManufacturer(CategoryValue categoryValue) {
		this.manufacturer = categoryValue;
	}

	public final void setNdcCode(String ndcCode) {
		this.ndcCode = ndcCode;
	}

	public final void setNdcID(String ndcID) {
		this.ndcID = ndcID;
	}

	public final void setProduct(String product) {
		this.product = product;
	}

	public final void setRoute(CategoryValue categoryValue) {
		this.route = categoryValue;
	}

	public final void setSite(CategoryValue categoryValue) {
		this.site = categoryValue;
	}

	public final void setStorageUnitID(String storageUnitID) {
		this.storageUnitID = storageUnitID;
	}

	public final void setVis(String vis) {
		this.vis = vis;
	}
}
