package com.ralsanex.pvf.Presentation.LogInRegister.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

/**
 * View contract for log-in/register; declares nothing beyond IBaseView yet.
 */
interface ILogInRegisterView : IBaseView {
    //TODO aqui se declara todos los metodos que dibujaran en la interfaz del usuario y se comunicaran con el presenter
}
