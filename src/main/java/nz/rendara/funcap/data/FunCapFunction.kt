/*
 * Describes each questionnaire item as an id, a display label, the questionnaires it belongs to
 * and whether bedbound respondents skip it, and declares all 55 items as top-level values. A
 * factory with a nullable list lets each declaration pass null to get the default of both
 * questionnaires. activeFor combines the two settings to decide whether an item applies, checking
 * the bedbound rule first and then questionnaire membership.
 */
package nz.rendara.funcap.data

import nz.rendara.funcap.data.Questionnaire.FUNCAP55

/**
 * questionnaires defaults to both FUNCAP27 and FUNCAP55. An item given an empty list is never
 * active.
 */
data class FunCapFunction(
    val id: String,
    val label: String,
    val questionnaires: List<Questionnaire> = listOf(Questionnaire.FUNCAP27, Questionnaire.FUNCAP55),
    val ignoreIfBedbound: Boolean = false
) {
    /**
     * Returns false for a bedbound respondent when ignoreIfBedbound is set, whatever the
     * questionnaire, and otherwise lets membership decide. Traced: walk100m is FUNCAP55 only and
     * skipped when bedbound, so activeFor(FUNCAP55) is true, activeFor(FUNCAP55, true) is false
     * and activeFor(FUNCAP27) is false.
     */
    fun activeFor(questionnaire: Questionnaire, bedbound: Boolean = false) = when {
        // 30 of the values below set ignoreIfBedbound, so bedbound=true leaves 25 of 55 active for
        // FUNCAP55 and 11 of 27 for FUNCAP27.
        bedbound && ignoreIfBedbound -> false
        else -> questionnaires.contains(questionnaire)
    }
}

/**
 * A null questionnaires list stands for the declared default, both questionnaires.
 */
fun FunCapFunction(id: String, label: String, questionnaires: List<Questionnaire>?, ignoreIfBedbound: Boolean) =
    questionnaires?.let { FunCapFunction(id, label, it, ignoreIfBedbound) } ?: FunCapFunction(id, label, ignoreIfBedbound = ignoreIfBedbound)

/**
 * The file declares 55 top-level functions. 28 pass listOf(FUNCAP55) as the third argument and the
 * other 27 pass null, which stands for both questionnaires. A filter keeping entries whose list
 * contains FUNCAP55 yields all 55, and one for FUNCAP27 the 27 null entries. Each first argument
 * is spelled the same as its val name.
 */
val toilet = FunCapFunction("toilet", "Using the toilet (not bedpan or bedside commode)", null, false)
/**
 * teeth is the first FUNCAP55-only item, and its false flag keeps it for bedbound respondents on
 * that questionnaire.
 */
val teeth = FunCapFunction("teeth", "Brushing your teeth without assistance", listOf(FUNCAP55), false)
val showeringSeatedAssistance = FunCapFunction("showeringSeatedAssistance", "Showering seated, with assistance", listOf(FUNCAP55), false)
val showeringSeatedNoAssistance = FunCapFunction("showeringSeatedNoAssistance", "Showering seated, without assistance", listOf(FUNCAP55), false)
/**
 * showeringUpright uses the null default, so it sits in both questionnaires, but its true flag
 * drops it whenever bedbound is passed as true.
 */
val showeringUpright = FunCapFunction("showeringUpright", "Showering standing up", null, true)
/**
 * outOfBed is active in one case only: FUNCAP55 with bedbound false.
 */
val outOfBed = FunCapFunction("outOfBed", "Getting up and staying out of bed for approx 1 hour", listOf(FUNCAP55), true)
val dressed = FunCapFunction("dressed", "Getting dressed in regular clothes", null, true)
val walkIndoors = FunCapFunction("walkIndoors", "Walking a short distance indoors, from one room to another", null, false)
val walk100m = FunCapFunction("walk100m", "Walking a short continuous distance, approx. 100m (length of a football field), in or outdoors", listOf(FUNCAP55), true)
/**
 * walk1km is in both questionnaires while its neighbours are FUNCAP55 only, so FUNCAP27 keeps just
 * walkIndoors, walk1km and physicalActivity30 from the walking group.
 */
val walk1km = FunCapFunction("walk1km", "Walking between approx. 100m and 1km on level ground (length of 1 to 10 football fields)", null, true)
val longerWalkFlat = FunCapFunction("longerWalkFlat", "Going for a longer walk - approx 1 km (0.6 miles), mostly level ground", listOf(FUNCAP55), true)
val longerWalkHilly = FunCapFunction("longerWalkHilly", "Going for a longer walk - approx 1 km (0.6 miles), hilly or varied terrain", listOf(FUNCAP55), true)
val physicalActivity15 = FunCapFunction("physicalActivity15", "Physical activity with increased heart rate, for approx. 15 mins", listOf(FUNCAP55), true)
val physicalActivity30 = FunCapFunction("physicalActivity30", "Physical activity with increased heart rate, for approx. half hour", null, true)
/**
 * sittingBed is in both questionnaires with the flag false, so it stays active for every
 * questionnaire and bedbound combination.
 */
val sittingBed = FunCapFunction("sittingBed", "Sitting in bed for approx. half hour", null, false)
val sittingChair10mins = FunCapFunction("sittingChair10mins", "Sitting in an upright chair (dining chair) with feet on floor for approx. 10 minutes", listOf(FUNCAP55), false)
val sittingChair2hours = FunCapFunction("sittingChair2hours", "Sitting in an upright chair (dining chair) with feet on floor for approx. 2 hours", null, true)
val standing5mins = FunCapFunction("standing5mins", "Standing up for approx. 5 minutes, e.g. while queuing or while cooking", null, true)
val standing30mins = FunCapFunction("standing30mins", "Standing up for a long time. approx. half hour", listOf(FUNCAP55), true)
/**
 * In the home group FUNCAP27 keeps only heavierHousework and complicatedHotMeal, and both have the
 * flag set, so a bedbound FUNCAP27 respondent has no active home item.
 */
val lightHousework = FunCapFunction("lightHousework", "Light housework (dusting, tidying etc.) for approx. half hour continuously", listOf(FUNCAP55), true)
val heavierHousework = FunCapFunction("heavierHousework", "Heavier housework (washing floors, vacuuming etc.) for approx. half hour continuously", null, true)
val laundry = FunCapFunction("laundry", "Laundry (sorting, hanging up to dry and folding)", listOf(FUNCAP55), true)
val simpleColdMeal = FunCapFunction("simpleColdMeal", "Making a simple cold meal, such as a sandwich or cereal", listOf(FUNCAP55), false)
val simpleHotMeal = FunCapFunction("simpleHotMeal", "Making a simple hot meal", listOf(FUNCAP55), true)
val complicatedHotMeal = FunCapFunction("complicatedHotMeal", "Cooking a complicated meal from scratch, approx. 1 hour of preparation", null, true)
/**
 * speakFewWords lists only FUNCAP55, so FUNCAP27 omits it even though its false flag would keep it
 * for a bedbound respondent.
 */
val speakFewWords = FunCapFunction("speakFewWords", "Speaking a few words", listOf(FUNCAP55), false)
val conversationShort = FunCapFunction("conversationShort", "Having a conversation for approx. 5 minutes", null, false)
val conversationLonger = FunCapFunction("conversationLonger", "Having a conversation for approx. half hour", listOf(FUNCAP55), false)
val writeShortMessageHand = FunCapFunction("writeShortMessageHand", "Writing a short message by hand", listOf(FUNCAP55), false)
val conversationWith3 = FunCapFunction("conversationWith3", "Participating in a conversation with three people for approx. half hour", null, true)
val socialising = FunCapFunction("socialising", "Socializing with friends for approx. 1 hour", listOf(FUNCAP55), true)
val party = FunCapFunction("party", "Participating in a dinner party, party or family event", null, true)
/**
 * outsideHome stays active for bedbound respondents in both questionnaires, while every other item
 * in the outside group has the flag set.
 */
val outsideHome = FunCapFunction("outsideHome", "Stepping right outside your home", null, false)
val doctorsAppointment = FunCapFunction("doctorsAppointment", "Going on a necessary errand, such as a doctor's appointment", listOf(FUNCAP55), true)
val groceries = FunCapFunction("groceries", "Going to a shop for groceries", null, true)
val cafe = FunCapFunction("cafe", "Doing enjoyable leisure activities, such as going to a café, non-essential shopping etc.", listOf(FUNCAP55), true)
val carPassenger = FunCapFunction("carPassenger", "Riding as a passenger in a car for approx. 15 mins", listOf(FUNCAP55), true)
val publicTransport = FunCapFunction("publicTransport", "Using public transport (bus or train)", null, true)
val sports = FunCapFunction("sports", "Participating in organized leisure activities such as classes, sports etc.", null, true)
val lightingDim = FunCapFunction("lightingDim", "Staying in a room with dim lighting for approx. half hour", listOf(FUNCAP55), false)
val lightingNormal = FunCapFunction("lightingNormal", "Staying in a room with normal lighting, without sunglasses for approx. 1 hour", null, false)
/**
 * outdoorsDaylight is the first item of the light and sound group that bedbound respondents skip.
 */
val outdoorsDaylight = FunCapFunction("outdoorsDaylight", "Staying outdoors in daylight without sunglasses for approx. 2 hours", null, true)
val environmentQuiet = FunCapFunction("environmentQuiet", "Staying in an environment with the sound of a few people in quiet conversation for approx. 1 hour", listOf(FUNCAP55), false)
val environmentNoisy = FunCapFunction("environmentNoisy", "Staying in a noisy environment (shopping mall, café or open plan office) for approx. 1 hour", null, true)
val cinema = FunCapFunction("cinema", "Going to a cinema, concert etc with high noise levels", listOf(FUNCAP55), true)
/**
 * The ten concentration items from here to the end all have the flag false except the last,
 * fullWorkingDay.
 */
val readShortText = FunCapFunction("readShortText", "Reading a short text, such as a mobile phone text message", null, false)
val readFiction = FunCapFunction("readFiction", "Reading fiction / light reading", listOf(FUNCAP55), false)
val readNonFiction = FunCapFunction("readNonFiction", "Reading and understanding a non-fiction text, such as an official document one A4 page long", null, false)
val simpleArithmetic = FunCapFunction("simpleArithmetic", "Performing simple mental arithmetic", listOf(FUNCAP55), false)
val writeShortMessagePhone = FunCapFunction("writeShortMessagePhone", "Writing short messages on a smartphone or tablet", listOf(FUNCAP55), false)
val socialMedia = FunCapFunction("socialMedia", "Using social media to stay in touch with others", null, false)
val watchTV = FunCapFunction("watchTV", "Watching TV (series, news)", listOf(FUNCAP55), false)
val focusTaskShort = FunCapFunction("focusTaskShort", "Focusing on a task for approx. 10 mins continuously", null, false)
val focusTaskLong = FunCapFunction("focusTaskLong", "Focusing on a task for approx. 2 hours continuously", null, false)
/**
 * fullWorkingDay has a null list and a true flag, so FUNCAP27 and FUNCAP55 include it only when
 * bedbound is false.
 */
val fullWorkingDay = FunCapFunction("fullWorkingDay", "Managing a full working day (non-physical work such as office work, classes or lectures", null, true)
