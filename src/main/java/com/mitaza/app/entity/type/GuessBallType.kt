package com.mitaza.app.entity.type

/**
 * @des： Guess ball duration status
 */
sealed class GuessBallType{
    /**
     * An exhaustive when over this class must handle all six singletons, GuessBallResultUnknown
     * included.
     */
    object Default: GuessBallType()//Default: default status
    object GuessBallAnimal: GuessBallType()//GuessBallAnimal: An animal
    object GuessBallNum:GuessBallType()//GuessBallNum: number
    object GuessBallResultSuccess:GuessBallType()//GuessBallResultSuccess: Yes, you are correct
    object GuessBallResultFail:GuessBallType()//GuessBallResultFail: error
    object GuessBallResultUnknown: GuessBallType()//GuessBallResultUnknown: unknown
}
