/*
 * Sorts a baggage-tracking status code into a category by upper-casing it and comparing it against
 * a fixed set of codes, with one predicate per category. Case is ignored, so "cld" and "CLD" give
 * the same answer, and a null status throws NullPointerException in every method. The sets
 * overlap: "LAT" and "ARR" each have their own predicate and are also both accepted by
 * isStatusArrived, so a caller testing several predicates gets more than one true for those codes.
 */
package com.ixnonix.egyptair.app.helpers;

public class StatusBaggageTrackingHelper {

    /**
     * Returns a boxed Boolean that is never null; every method here returns either true or false.
     */
    public static Boolean isStatusCancelledNotLoadedonAircraft(String status){

        if(status.toUpperCase().equals("CLD")){
            return true;
        }
            return false;
    }

    public static Boolean isStatusTagIssued(String status){

        if(status.toUpperCase().equals("TIS")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusArrivedAtAirport(String status){

        if(status.toUpperCase().equals("LAT")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusUnloadingFromAircraft(String status){

        // Either of two codes counts as unloading.
        if(status.toUpperCase().equals("AUL")||status.toUpperCase().equals("UFA")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusNotArrivedAtAirport(String status){

        if(status.toUpperCase().equals("NAR")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusBagArrived(String status){

        if(status.toUpperCase().equals("ARR")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusTransferInProgress(String status){

        if(status.toUpperCase().equals("TDO")||status.toUpperCase().equals("TPU")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusOffloading(String status){

        // Any of four codes counts as offloading, and no other predicate here accepts them.
        if(status.toUpperCase().equals("TOF")||status.toUpperCase().equals("LNF")|| status.toUpperCase().equals("NTL")|| status.toUpperCase().equals("OFF")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusInProgress(String status){

        if(status.toUpperCase().equals("SUC")||status.toUpperCase().equals("SCR")||
                status.toUpperCase().equals("ALA")||status.toUpperCase().equals("NLD")||
                status.toUpperCase().equals("NOB")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusCheckedIn(String status){

        if(status.toUpperCase().equals("ACC")||status.toUpperCase().equals("ATI")||
                status.toUpperCase().equals("STO")){
            return true;
        }
        return false;
    }

    public static Boolean isStatusLoaded(String status){

        if(status.toUpperCase().equals("LDU")||status.toUpperCase().equals("LDA")||
                status.toUpperCase().equals("LOD")||status.toUpperCase().equals("LOF")){
            return true;
        }
        return false;
    }

    /**
     * Union of isStatusArrivedAtAirport and isStatusBagArrived: true exactly when either of those
     * is true.
     */
    public static Boolean isStatusArrived(String status){

        if(status.toUpperCase().equals("LAT")||status.toUpperCase().equals("ARR")){
            return true;
        }
        return false;
    }

}
