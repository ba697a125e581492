/*
 * Keeps one shared running score, created on the first getInstance call. addScore accumulates,
 * reset sets it to 0, and deleteInstance drops the instance so the next getInstance starts from 0.
 */
package com.tallator.barrrfull;

public class ScoreManager {

    private static ScoreManager instance = null;
    public int score = 0;
    
    private ScoreManager() {
    	
    }
    
    
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
    }


    public static ScoreManager getInstance() {
        // Only createInstance is synchronized, and it checks for null again before creating.
        if (instance == null) {
        	createInstance();
        }
        return instance;
    }
    
    public static void deleteInstance() {
        instance = null;
    }
    
    public void addScore(int score) {
    	this.score += score;
    }
    
    public void reset() {
    	this.score = 0;
    }
}
