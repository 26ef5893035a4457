/* Remplace com.google.ads.AdRequest (AdMob, qu'aucun depot ne sert) : une demande de publicite, vide. */
package com.google.ads;

public class AdRequest {
}
