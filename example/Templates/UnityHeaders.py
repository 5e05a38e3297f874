# UnityHeaders template: the host template engine fills the headers of the exported sections.
