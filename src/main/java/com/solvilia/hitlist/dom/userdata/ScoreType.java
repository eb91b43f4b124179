package com.solvilia.hitlist.dom.userdata;

import com.google.gson.annotations.Expose;

public class ScoreType {

@Expose
private String cities;
@Expose
private String progress;
@Expose
private String countries;
/**
* 
* @return
* The cities
*/
public String getCities() {
return cities;
}

/**
* 
* @param cities
* The cities
*/
public void setCities(String cities) {
this.cities = cities;
}

/**
* 
* @return
* The progress
*/
public String getProgress() {
return progress;
}

/**
* 
* @param progress
* The progress
*/
public void setProgress(String progress) {
this.progress = progress;
}

/**
* 
* @return
* The countries
*/
public String getCountries() {
return countries;
}

/**
* 
* @param countries
* The countries
*/
public void setCountries(String countries) {
this.countries = countries;
}

}
