/*
 * Groups all 55 FunCapFunction values into eight domains, each with an id, a title and an ordered
 * list, and every function appears in exactly one domain. The JvmName annotation names the JVM
 * class holding allDomains DomainKt.
 */
@file:JvmName("DomainKt")

package nz.rendara.funcap.data

/**
 * Domain sizes are 7, 7, 5, 6, 7, 7, 6 and 10, which sum to 55. Each list mixes items of both
 * questionnaires and items that bedbound respondents skip. Each function's activeFor is what
 * narrows a list to one questionnaire and bedbound state.
 */
val allDomains = listOf(
    Domain("personalHygiene", "Personal hygiene / basic functions", listOf(
        toilet,
        teeth,
        showeringSeatedAssistance,
        showeringSeatedNoAssistance,
        showeringUpright,
        outOfBed,
        dressed
    )),
    Domain("walkingMoving", "Walking / moving around", listOf(
        walkIndoors,
        walk100m,
        walk1km,
        longerWalkFlat,
        longerWalkHilly,
        physicalActivity15,
        physicalActivity30,
    )),
    Domain("upright", "Being upright", listOf(
        sittingBed,
        sittingChair10mins,
        sittingChair2hours,
        standing5mins,
        standing30mins
    )),
    Domain("home", "Activities in the home", listOf(
        lightHousework,
        heavierHousework,
        laundry,
        simpleColdMeal,
        simpleHotMeal,
        complicatedHotMeal
    )),
    Domain("communication", "Communication", listOf(
        speakFewWords,
        conversationShort,
        conversationLonger,
        writeShortMessageHand,
        conversationWith3,
        socialising,
        party
    )),
    Domain("outside", "Activities outside your home", listOf(
        outsideHome,
        doctorsAppointment,
        groceries,
        cafe,
        carPassenger,
        publicTransport,
        sports
    )),
    Domain("lightAndSound", "Reactions to light and sound", listOf(
        lightingDim,
        lightingNormal,
        outdoorsDaylight,
        environmentQuiet,
        environmentNoisy,
        cinema
    )),
    Domain("concentration", "Concentration", listOf(
        readShortText,
        readFiction,
        readNonFiction,
        simpleArithmetic,
        writeShortMessagePhone,
        socialMedia,
        watchTV,
        focusTaskShort,
        focusTaskLong,
        fullWorkingDay,
    ))
)
