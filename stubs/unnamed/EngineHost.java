// Stand-in for the UI engine's host object (the engine is not part of this project).
package unnamed;

public class EngineHost {
    public EngineCore engine = new EngineCore();
}
