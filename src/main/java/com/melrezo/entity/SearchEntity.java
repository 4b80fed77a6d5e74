/*
 * Serializable set of search filters: what is being looked for, an age value, place, lifestyle and
 * background choices, and whether results need an image. Every filter except the image flag is a
 * nullable string, so an unset filter reads null while the flag reads false.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class SearchEntity implements Serializable
{

	/**
	 * Fixed version id so serialized searches still load after this class is recompiled.
	 */
	private static final long serialVersionUID = 8459318223362079627L;

	private String lookingFor;
	/**
	 * Age is a single unparsed string; nothing in this class checks its form.
	 */
	private String age;
	private String country;
	private String state;
	private String city;
	private String kids;
	private String ethnicity;
	private String education;
	private String religion;
	private String drinks;
	private String smokes;
	private String bodyType;
	/**
	 * Primitive, so an unset flag reads false and cannot be told apart from one set to false.
	 */
	private boolean hasImage;

	public String getLookingFor()
	{
		return lookingFor;
	}

	public void setLookingFor(String lookingFor)
	{
		this.lookingFor = lookingFor;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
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

	public String getKids()
	{
		return kids;
	}

	public void setKids(String kids)
	{
		this.kids = kids;
	}

	public String getEthnicity()
	{
		return ethnicity;
	}

	public void setEthnicity(String ethnicity)
	{
		this.ethnicity = ethnicity;
	}

	public String getEducation()
	{
		return education;
	}

	public void setEducation(String education)
	{
		this.education = education;
	}

	public String getReligion()
	{
		return religion;
	}

	public void setReligion(String religion)
	{
		this.religion = religion;
	}

	public String getDrinks()
	{
		return drinks;
	}

	public void setDrinks(String drinks)
	{
		this.drinks = drinks;
	}

	public String getSmokes()
	{
		return smokes;
	}

	public void setSmokes(String smokes)
	{
		this.smokes = smokes;
	}

	public String getBodyType()
	{
		return bodyType;
	}

	public void setBodyType(String bodyType)
	{
		this.bodyType = bodyType;
	}

	/**
	 * Named isHasImage so that JavaBeans tooling maps it to the property hasImage.
	 */
	public boolean isHasImage()
	{
		return hasImage;
	}

	public void setHasImage(boolean hasImage)
	{
		this.hasImage = hasImage;
	}

}
