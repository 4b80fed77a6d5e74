/*
 * Serializable form for registering a member, gathering account details, a birth date in two
 * forms, location, physical and background details, dating preferences, interest and music lists,
 * free text and a source device. Every field is stored and returned exactly as given; nothing here
 * validates, trims or cross-links fields, so keeping them consistent is up to the code that fills
 * the form.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class SignUpEntity implements Serializable
{

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6844201919716827090L;

	private String username;
	private String password;
	private String email;
	private String sex;
	private String lookingFor;
	/**
	 * dateOfBirthStr and dateOfBirth are set separately and neither setter updates the other, so a
	 * caller that fills one must fill the other itself if both are read later.
	 */
	private String dateOfBirthStr;
	/**
	 * Boxed Long, null until set; unboxing that null into a long throws NullPointerException.
	 */
	private Long dateOfBirth;
	private String userId;
	private String country;
	private String state;
	private String city;
	private String bodyType;
	/**
	 * Height is free text here, while ViewProfileMobilePageV3Entity keeps height as an Integer, so
	 * moving a value between them needs parsing.
	 */
	private String height;
	private String ethnicity;
	private String religion;
	private String education;
	private String drink;
	private String smoke;
	private String kids;
	/**
	 * These use dateOneWho names, while ViewProfileMobilePageV3Entity has the similarly named
	 * dateSomeoneWhoDrinks, dateSomeoneWhoSmokes and dateSomeoneWithKids, so copying between the
	 * two classes must pair them by hand.
	 */
	private String dateOneWhoDrinks;
	private String dateOneWhoSmokes;
	private String dateOneWhoHasKids;
	private String longestRelationshipDuration;
	/**
	 * The lists are stored by reference: each getter returns the very List its setter received, so
	 * changes through either handle show in the other, and either may be null.
	 */
	private List<String> musicList;
	/**
	 * ViewProfileMobilePageV3Entity holds interest and favourite music as single strings, so
	 * copying from these lists into it needs a conversion.
	 */
	private List<String> selectedInterestList;
	private String description;
	/**
	 * Spelled whyAreYouLooking here but whyAreULooking in the profile entity, so a copy by
	 * property name will not pair them.
	 */
	private String whyAreYouLooking;
	private String title;
	/**
	 * No set of allowed values is enforced; any string, or null, is kept.
	 */
	private String sourceDevice;

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	public String getLookingFor()
	{
		return lookingFor;
	}

	public void setLookingFor(String lookingFor)
	{
		this.lookingFor = lookingFor;
	}

	public String getDateOfBirthStr()
	{
		return dateOfBirthStr;
	}

	public void setDateOfBirthStr(String dateOfBirthStr)
	{
		this.dateOfBirthStr = dateOfBirthStr;
	}

	public Long getDateOfBirth()
	{
		return dateOfBirth;
	}

	public void setDateOfBirth(Long dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getBodyType()
	{
		return bodyType;
	}

	public void setBodyType(String bodyType)
	{
		this.bodyType = bodyType;
	}

	public String getHeight()
	{
		return height;
	}

	public void setHeight(String height)
	{
		this.height = height;
	}

	public String getEthnicity()
	{
		return ethnicity;
	}

	public void setEthnicity(String ethnicity)
	{
		this.ethnicity = ethnicity;
	}

	public String getReligion()
	{
		return religion;
	}

	public void setReligion(String religion)
	{
		this.religion = religion;
	}

	public String getEducation()
	{
		return education;
	}

	public void setEducation(String education)
	{
		this.education = education;
	}

	public String getDrink()
	{
		return drink;
	}

	public void setDrink(String drink)
	{
		this.drink = drink;
	}

	public String getSmoke()
	{
		return smoke;
	}

	public void setSmoke(String smoke)
	{
		this.smoke = smoke;
	}

	public String getKids()
	{
		return kids;
	}

	public void setKids(String kids)
	{
		this.kids = kids;
	}

	public String getDateOneWhoDrinks()
	{
		return dateOneWhoDrinks;
	}

	public void setDateOneWhoDrinks(String dateOneWhoDrinks)
	{
		this.dateOneWhoDrinks = dateOneWhoDrinks;
	}

	public String getDateOneWhoSmokes()
	{
		return dateOneWhoSmokes;
	}

	public void setDateOneWhoSmokes(String dateOneWhoSmokes)
	{
		this.dateOneWhoSmokes = dateOneWhoSmokes;
	}

	public String getDateOneWhoHasKids()
	{
		return dateOneWhoHasKids;
	}

	public void setDateOneWhoHasKids(String dateOneWhoHasKids)
	{
		this.dateOneWhoHasKids = dateOneWhoHasKids;
	}

	public String getLongestRelationshipDuration()
	{
		return longestRelationshipDuration;
	}

	public void setLongestRelationshipDuration(String longestRelationshipDuration)
	{
		this.longestRelationshipDuration = longestRelationshipDuration;
	}

	public List<String> getMusicList()
	{
		return musicList;
	}

	public void setMusicList(List<String> musicList)
	{
		this.musicList = musicList;
	}

	public List<String> getSelectedInterestList()
	{
		return selectedInterestList;
	}

	public void setSelectedInterestList(List<String> selectedInterestList)
	{
		this.selectedInterestList = selectedInterestList;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getWhyAreYouLooking()
	{
		return whyAreYouLooking;
	}

	public void setWhyAreYouLooking(String whyAreYouLooking)
	{
		this.whyAreYouLooking = whyAreYouLooking;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSourceDevice()
	{
		return sourceDevice;
	}

	public void setSourceDevice(String sourceDevice)
	{
		this.sourceDevice = sourceDevice;
	}

}
