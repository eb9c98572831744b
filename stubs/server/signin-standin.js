// Sign-in service STAND-IN auth adapter for Facebook and Google authData (local backend only).
// It does not contact Facebook or Google: any authData that carries an id is accepted, so the app's
// third-party sign-in code paths run against this server. Never use this outside local tests.
module.exports = {
  validateAppId: () => Promise.resolve(),
  validateAuthData: (authData) => (authData && authData.id
    ? Promise.resolve()
    : Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'authData.id is required'))),
};
