# capkeys.cfg.sig
Version: AL-CFG-07
