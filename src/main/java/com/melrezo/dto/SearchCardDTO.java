/*
 * Subtype of CardDTO that adds no members, so it inherits everything unchanged.
 */
package com.melrezo.dto;

public class SearchCardDTO extends CardDTO
{


}
