package com.brivitra.inbasket.ibsearch;

/**
 * Adds no members of its own; it only extends RecipientSearchResponse.
 */
public interface RecipientSearchContract extends RecipientSearchResponse {


}
