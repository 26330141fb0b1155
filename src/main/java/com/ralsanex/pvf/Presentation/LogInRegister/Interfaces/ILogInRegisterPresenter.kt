package com.ralsanex.pvf.Presentation.LogInRegister.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

/**
 * Presenter contract for log-in/register; declares nothing beyond IBasePresenter yet.
 */
interface ILogInRegisterPresenter : IBasePresenter {
    //TODO aqui se declara todos los metodos que comunicaran a la View y al BL de el comportamiento de la interfaz
}
